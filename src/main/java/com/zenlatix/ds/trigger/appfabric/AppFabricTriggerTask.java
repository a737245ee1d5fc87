/*
 * Runs one AppFabric task as a polling loop. run() makes sure the message buffer exists,
 * long-polls it and hands each received message to execute(). execute() runs the task script under
 * the trigger's user and may post the result back. Every HTTP exchange goes through call(), which
 * prefixes the service bus address, attaches a WRAP token from getToken() and sends through
 * send(). The token and its expiry are cached per instance, shared by polling and replies, and
 * cleared on a 401. createBuffer has to come before polling or replying, and run() repeats it
 * whenever the buffer has vanished.
 */
package com.zenlatix.ds.trigger.appfabric;

import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.trigger.appfabric.common.AppFabricTrigger;
import com.zenlatix.ds.trigger.appfabric.common.AppFabricTriggerException;
import com.zenlatix.ds.trigger.common.ScriptExecutorConnection;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.w3c.dom.NodeList;

/**
 * AppFabric Triggerのタスク実行スレッド
 * <p>
 * Service Bus のメッセージバッファ(サービス名前空間/サービスパス)を作成して、メッセージを
 * 受信するたびにタスクのスクリプトを実行する。受信したメッセージの head に sessionId がある
 * 場合は、実行結果(ExecutionResponse)をメッセージバッファ "サービスパス/sessionId" へ送信する。
 * 認証には ACS の WRAP トークン(発行者名と秘密鍵)を使う。割り込みで終了する。
 * <p>
 * Service Bus と ACS のアドレスはシステムプロパティ dataspider.trigger.appfabric.servicebus と
 * dataspider.trigger.appfabric.acs で変えられる({0} はサービス名前空間)。
 */
class AppFabricTriggerTask implements Runnable {

    private static final String SERVICE_BUS_ADDRESS = "https://{0}.servicebus.windows.net/";

    private static final String ACS_ADDRESS = "https://{0}-sb.accesscontrol.windows.net/WRAPv0.9/";

    /**
     * createBuffer fills the four placeholders with authorization, transport protection, expiry
     * and maximum message count. The pattern holds no single quotes, which MessageFormat would
     * treat as escapes.
     */
    private static final String POLICY = "<entry xmlns=\"http://www.w3.org/2005/Atom\"><content type=\"text/xml\">"
            + "<MessageBufferPolicy xmlns=\"http://schemas.microsoft.com/netservices/2009/05/servicebus/connect\">"
            + "<Authorization>{0}</Authorization><TransportProtection>{1}</TransportProtection>"
            + "<ExpiresAfter>{2}</ExpiresAfter><MaxMessageCount>{3}</MaxMessageCount>"
            + "</MessageBufferPolicy></content></entry>";

    private final LogAPI log = Res.log();

    private final AppFabricTriggerModuleComponent manager;

    private final Task task;

    private final AppFabricTriggerProperties props;

    /**
     * One client per task, reused for the token, buffer, poll and reply requests.
     */
    private final HttpClient client = HttpClient.newHttpClient();

    /**
     * The cached token and its expiry in epoch milliseconds are touched only by getToken and call,
     * which run on the task's own thread; a null token forces a new fetch.
     */
    private String token;

    private long tokenExpires;

    AppFabricTriggerTask(AppFabricTriggerModuleComponent manager, Task task) {
        this.manager = manager;
        this.task = task;
        // The properties are fetched once here and reused for every poll and reply.
        this.props = manager.getTriggerProperties();
    }

    public void run() {
        AppFabricTrigger trigger = (AppFabricTrigger) task.getTrigger();
        boolean created = false;
        while (!Thread.currentThread().isInterrupted()) {
            try {
                // The buffer expires when it is idle, so it is created again after a 404.
                if (!created) {
                    createBuffer(trigger.getServicePath());
                    created = true;
                }
                // The DELETE on messages/head is the receive request; the server waits up to
                // retrieveTimeout seconds. The client timeout is 10 seconds longer so the server
                // answers first: retrieveTimeout 30 gives ?timeout=30 and a 40-second request
                // timeout.
                HttpResponse<byte[]> message = call("DELETE", trigger.getServicePath() + "/messages/head?timeout="
                        + props.getRetrieveTimeout(), null, props.getRetrieveTimeout() + 10);
                // A 404 only clears the flag, so the next turn creates the buffer again before
                // polling. A 204 falls through with no action, and any other status except 200 is
                // raised as an error.
                if (message.statusCode() == 404) {
                    created = false;
                } else if (message.statusCode() == 200) {
                    execute(trigger, message.body());
                } else if (message.statusCode() != 204) {
                    throw error(trigger.getServicePath(), message.statusCode());
                }
            }
            catch (InterruptedException e) {
                // send() has already cancelled the request, so leaving the loop ends the task.
                break;
            }
            catch (Exception e) {
                // Any other failure is logged, including a failed createBuffer, which leaves
                // created false so the buffer is retried. The loop then waits retrieveTimeout
                // seconds, so 30 gives 30000 ms.
                log.error("Failed to receive appfabric trigger message. TaskId=" + task.getTaskId(), e);
                try {
                    Thread.sleep(props.getRetrieveTimeout() * 1000L);
                }
                catch (InterruptedException ie) {
                    break;
                }
            }
        }
    }

    /**
     * スクリプトを実行し、sessionId があれば結果を返信する
     */
    private void execute(AppFabricTrigger trigger, byte[] message) throws Exception {
        // The session id is read before the script runs, so a message that is not XML still runs
        // the script, just with no reply.
        String sessionId = getSessionId(message);
        ScriptExecutorConnection conn = new ScriptExecutorConnection(manager.getModuleContext());
        ScriptRunnerResult result;
        try {
            conn.connect(trigger.getUser(), trigger.getPassword().toCharArray(), trigger.getDisplayName());
            // The status becomes RUNNING only after connect succeeds. The finally block puts it
            // back to ENABLED while task.isRunning() holds, and it closes the connection even when
            // connect or execute throws.
            task.setLastExecuted(System.currentTimeMillis());
            task.setTaskStatus(Task.STATUS_RUNNING);
            result = conn.execute(task, createArguments(trigger), trigger.getDisplayName());
        }
        finally {
            if (task.isRunning()) {
                task.setTaskStatus(Task.STATUS_ENABLED);
            }
            conn.close();
        }
        // With no session id, or no result from the run, there is nothing to send back.
        if (sessionId == null || result == null) {
            return;
        }
        String path = trigger.getServicePath() + "/" + sessionId;
        String response = ExecutionResponse.createInstance(task, sessionId, result).createMessage();
        // The reply is tried up to sendRetryTimes; a failure is logged and the trigger goes on.
        for (int i = 1; i <= props.getSendRetryTimes(); i++) {
            try {
                // Each attempt creates the reply buffer first; a 409 for an existing buffer counts
                // as success.
                createBuffer(path);
                HttpResponse<byte[]> sent = call("POST", path + "/messages?timeout=" + props.getSendTimeout(), response,
                        props.getSendTimeout());
                // Any 2xx status counts as delivered, for example 201 / 100 == 2.
                if (sent.statusCode() / 100 == 2) {
                    return;
                }
                throw error(path, sent.statusCode());
            }
            catch (InterruptedException e) {
                // An interrupt is rethrown so run() stops; it is not counted as a failed attempt.
                throw e;
            }
            catch (Exception e) {
                log.warn("Failed to send appfabric trigger response (" + i + "/" + props.getSendRetryTimes() + "). TaskId="
                        + task.getTaskId(), e);
            }
        }
    }

    /**
     * トリガ変数 ${trigger.issuerName}、${trigger.serviceNamespace}、${trigger.servicePath} だけの
     * 引数はその値に置き換える
     */
    private Map<String, Object> createArguments(AppFabricTrigger trigger) {
        Map<String, String> variables = new HashMap<String, String>();
        variables.put("${" + AppFabricTrigger.VARIABLE_NAME_ISSUERNAME + "}", trigger.getIssuerName());
        variables.put("${" + AppFabricTrigger.VARIABLE_NAME_SERVICENAMESPACE + "}", trigger.getServiceNamespace());
        variables.put("${" + AppFabricTrigger.VARIABLE_NAME_SERVICEPATH + "}", trigger.getServicePath());
        Map<String, Object> args = new HashMap<String, Object>();
        for (Map.Entry<String, String> arg : trigger.getArgs().entrySet()) {
            String value = arg.getValue();
            // Only a value equal to a whole variable token is replaced, so text around a token
            // keeps the value unchanged. A null value stays null, because the map holds no null
            // key.
            args.put(arg.getKey(), variables.containsKey(value) ? variables.get(value) : value);
        }
        return args;
    }

    /**
     * executionRequest の head/sessionId を返す。XML でないメッセージや sessionId がない場合は null
     */
    private String getSessionId(byte[] message) {
        try {
            // The first sessionId element anywhere in the message is taken, whatever its parent.
            // Its text is trimmed, so blank text counts as absent.
            NodeList ids = XMLUtil.parseStream(new ByteArrayInputStream(message)).getElementsByTagName("sessionId");
            String id = ids.getLength() == 0 ? "" : ids.item(0).getTextContent().trim();
            return id.isEmpty() ? null : id;
        }
        catch (Exception e) {
            return null;
        }
    }

    private void createBuffer(String path) throws Exception {
        // MaxMessageCount goes through String.valueOf so that MessageFormat does not group its
        // digits: 10000 stays "10000" and does not become "10,000".
        String policy = MessageFormat.format(POLICY, props.getAuthorization(), props.getTransportProtection(),
                props.getExpiresAfter(), String.valueOf(props.getMaxMessageCount()));
        HttpResponse<byte[]> response = call("PUT", path, policy, props.getSendTimeout());
        // A 409 means the buffer already exists and is accepted, which lets run() and execute()
        // create the buffer unconditionally.
        if (response.statusCode() / 100 != 2 && response.statusCode() != 409) {
            throw error(path, response.statusCode());
        }
    }

    private HttpResponse<byte[]> call(String method, String path, String body, int timeout) throws Exception {
        AppFabricTrigger trigger = (AppFabricTrigger) task.getTrigger();
        // Each call may fetch a new token first, so a token failure surfaces from whichever
        // request triggered it.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(address(SERVICE_BUS_ADDRESS, "servicebus") + path))
                .timeout(Duration.ofSeconds(timeout)).header("Authorization", "WRAP access_token=\"" + getToken(trigger) + "\"")
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (body != null) {
            // A PUT carries the Atom buffer policy; the only other body is the XML reply.
            request.header("Content-Type", method.equals("PUT") ? "application/atom+xml;type=entry" : "text/xml; charset=UTF-8");
        }
        HttpResponse<byte[]> response = send(request.build());
        if (response.statusCode() == 401) {
            // A 401 drops the cached token so the next call fetches a new one. The response is
            // still returned, and every caller treats 401 as an error.
            token = null;
        }
        return response;
    }

    /**
     * ACS から WRAP トークンを取得する。有効期限の1分前までは取得済みのものを使う
     */
    private String getToken(AppFabricTrigger trigger) throws Exception {
        if (token != null && System.currentTimeMillis() < tokenExpires) {
            return token;
        }
        // The token scope is the service bus address built from the same pattern as the requests.
        String form = "wrap_name=" + encode(trigger.getIssuerName()) + "&wrap_password=" + encode(trigger.getIssuerSecret())
                + "&wrap_scope=" + encode(address(SERVICE_BUS_ADDRESS, "servicebus"));
        HttpRequest request = HttpRequest.newBuilder(URI.create(address(ACS_ADDRESS, "acs")))
                .timeout(Duration.ofSeconds(props.getSendTimeout())).header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build();
        HttpResponse<byte[]> response = send(request);
        if (response.statusCode() != 200) {
            throw error("WRAPv0.9", response.statusCode());
        }
        Map<String, String> values = new HashMap<String, String>();
        // The body is form-encoded: pairs split on & and on the first =, with values URL-decoded.
        // "wrap_access_token=abc%3D&wrap_access_token_expires_in=1200" gives token "abc=" and
        // 1200. A pair without = gets the empty key.
        for (String pair : new String(response.body(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            values.put(pair.substring(0, Math.max(eq, 0)), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        long expiresIn = Long.parseLong(values.getOrDefault("wrap_access_token_expires_in", "0"));
        // The expiry is set 60 seconds early and never before now: 1200 gives now + 1140000 ms. A
        // missing value or one under 60 gives now, so the next call fetches again.
        tokenExpires = System.currentTimeMillis() + Math.max(0, expiresIn - 60) * 1000;
        token = values.get("wrap_access_token");
        return token;
    }

    /**
     * The request is cancelled when the thread is interrupted, so stopping the task does not wait
     * for a long poll to end.
     */
    private HttpResponse<byte[]> send(HttpRequest request) throws Exception {
        // sendAsync plus get lets an interrupt cancel the exchange. Transport failures arrive as
        // ExecutionException and reach run()'s generic handler.
        CompletableFuture<HttpResponse<byte[]>> future = client.sendAsync(request, HttpResponse.BodyHandlers.ofByteArray());
        try {
            return future.get();
        }
        catch (InterruptedException e) {
            future.cancel(true);
            throw e;
        }
    }

    private String address(String pattern, String key) {
        String namespace = ((AppFabricTrigger) task.getTrigger()).getServiceNamespace();
        // A system property named after key replaces the default pattern; in either one, {0}
        // becomes the trigger's service namespace.
        return MessageFormat.format(System.getProperty("dataspider.trigger.appfabric." + key, pattern), namespace);
    }

    private static String encode(String value) {
        // A null value is encoded as an empty string.
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    private static AppFabricTriggerException error(String path, int status) {
        // The message names the path and the status, which is passed as a string so MessageFormat
        // does not add digit grouping.
        return new AppFabricTriggerException(Messages.getString("AppFabricTriggerTask.error.status", path,
                String.valueOf(status)));
    }
}
