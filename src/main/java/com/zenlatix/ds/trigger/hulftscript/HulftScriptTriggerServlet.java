/*
 * Receives HULFT transfer history posted over HTTP and passes it to the HULFT global resources
 * whose binary path matches. doPost reads the transfer type and sync mode from the URL path, and
 * execute reads the record from the request body and calls handleNewHistory for every matching
 * resource type. A sync request is then forwarded to a log path built from the record, while an
 * async one just gets 200. Errors end in 400 or 500.
 */
package com.zenlatix.ds.trigger.hulftscript;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.spi.config.GlobalResource;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.trigger.hulftscript.api.HulftSync;
import com.zenlatix.ds.trigger.hulftscript.api.TransferHistoryReader;
import com.zenlatix.ds.trigger.hulftscript.api.TransferHistoryRecord;
import com.zenlatix.ds.trigger.spi.TriggerModuleContext;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * HULFTからのHULFTログを受け付けるサーブレットのクラス。
 */
public class HulftScriptTriggerServlet extends HttpServlet {
    /**
     * The constructor sets these once: the module component receives matched histories, and the
     * three managers come from the trigger context as proxies.
     */
    private final HulftScriptTriggerModuleComponent moduleComponent; 
    private final DataProcessingConnectionManager dpcm; 
    private final DataSpiderSessionManager sessionManager;
    private final EnvironmentManager environmentManager;

    protected HulftScriptTriggerServlet(TriggerModuleContext context,
                                        HulftScriptTriggerModuleComponent moduleComponent) throws Exception {
        this.moduleComponent = moduleComponent;
        this.sessionManager = context.getProxy(DataSpiderSessionManager.class);
        this.dpcm = context.getProxy(DataProcessingConnectionManager.class);
        this.environmentManager = context.getProxy(EnvironmentManager.class);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        try {
            // URL：http://server:port/appServletPath/:転送種別/:hulftsync
            // 
            // :転送種別 send/receive
            // :hulftsync sync/async
            
            String[] queries = request.getPathInfo().split("/");
            TransferType transferCategory = TransferType.valueOf(queries[1].toUpperCase());
            HulftSync sync = HulftSync.valueOf(queries[2].toUpperCase());
            TransferHistoryRecord record = execute(request, response, transferCategory, sync);
            if(sync.isSync()) {
                // The forward target uses the record's own category in lower case and its new
                // transfer id, giving for example "/hulftscripttriggerlog/send/<id>", so that path
                // produces the response.
                String forwardPath = String.format("/hulftscripttriggerlog/%s/%s", record.getHsTransferCategory().toLowerCase(), record.getHsNewtransferid());
                request.getRequestDispatcher(forwardPath).forward(request, response);
            } else {
                response.setStatus(HttpServletResponse.SC_OK);
            }
        } catch (TransferHistoryBadRequestException e) {
            Res.log().warn("Failed to get request body data.", e);
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        } catch (Exception e) {
            Res.log().warn("Failed to process transfer history data.", e);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * 転送履歴を読み込み、binPath が一致するHULFTリソースへ通知する。
     *
     * @param request 転送履歴を含むリクエスト
     * @param response レスポンス
     * @param transferCategory 転送種別
     * @param sync 同期/非同期
     * @return 読み込んだ転送履歴
     * @throws Exception
     */
    private TransferHistoryRecord execute(HttpServletRequest request, HttpServletResponse response,
                                          TransferType transferCategory, HulftSync sync) throws Exception {
        TransferHistoryReader reader = new TransferHistoryReader();
        
        TransferHistoryRecord record = reader.readHistory(request.getInputStream(), transferCategory, sync);
        Assert.notNull(record, "TransferHistoryRecord");
        // The type passed on comes from the record, not the URL, and valueOf is case-sensitive
        // here, so the record's category must equal an enum constant name exactly.
        TransferType transferType = TransferType.valueOf(record.getHsTransferCategory());
        List<GlobalResource> hulftResources = HulftScriptTriggerUtils.getHulftGlobalResourceList(sessionManager, dpcm);
        // Every type of every resource is checked, and the loop does not stop at the first match.
        // One record can therefore notify several resource/type pairs, or none, and the record is
        // returned either way.
        for(GlobalResource resource: hulftResources) {
            for(String type: resource.getTypes()) {
                PoolConf poolConf = resource.getPoolConf(type);
                String binPathResource = getHulftBinPath(poolConf);
                // Only the resource side is made canonical, so the record's binPath, used as
                // received, must equal that canonical path character for character.
                if (binPathResource != null && binPathResource.equals(record.getHsBinPath())) {
                    // binPath 一致
                    moduleComponent.handleNewHistory(resource, type, transferType, record);
                }
            }
        }
        return record;
    }
    
    /**
     * Reads the "PATH::value" property, replaces '%'-delimited variables with environment values,
     * and returns the canonical path, so "/opt/hulft/etc/../bin" becomes "/opt/hulft/bin". A null
     * or empty result gives null, which execute treats as no match.
     */
    private String getHulftBinPath(PoolConf poolConf) throws Exception {
        Map<String, String> properties = poolConf.getResourceProperties();
        String binPathResource = properties.get("PATH::value");
        // プロパティをデータスパイダーの環境変数の置換に対応
        binPathResource = VariableUtil.resolveString(binPathResource, '%', environmentManager.getEnv());
        if(binPathResource != null && !binPathResource.isEmpty()) {
            return new File(binPathResource).getCanonicalPath();
        }
        return null;
    }
}
