/*
 * Client-side definition mirroring a server logic node. Name, id and comment are copied from the
 * node once at construction, and the node is kept to report its id. A loaded flag, false until
 * set, is tracked for callers. Moves are permitted only into a global palette or a logic group,
 * and newMapping swaps in a fresh mapping while carrying over the container listeners of the old
 * one.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.common.kernel.modules.CustomLogicDefinitionNode;

/**
 * サーバー上のロジックIcon定義に対応するクライアント側の構造モデルです。
 *
 */
public final class GlobalCustomLogicDefinition extends CustomLogicDefinition {

	private final CustomLogicDefinitionNode serverModel;

	private boolean loaded = false;

	public GlobalCustomLogicDefinition(CustomLogicDefinitionNode serverModel) {
		super(serverModel.getName(), true);
		this.serverModel = serverModel;
		setID(serverModel.getId());
		setComment(serverModel.getComment());
	}

    public String getServerModelId() {
		return serverModel.getId();
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public boolean isLoaded() {
		return loaded;
	}

    /**
    *
    * 移動の可否を判定します。
    *
    *
    * @param toContainer 移動先コンテナ
    *
    * @param index 移動先インデックス
    *
    * @return 移動可否
    *
    */
    public Status canMoveTo (ClientContainerModel toContainer, int index) {

        if ( toContainer instanceof GlobalCustomLogicPalette ) {

            return Status.STATUS_OK;
        }

        if ( toContainer instanceof CustomLogicGroup) {

            return Status.STATUS_OK;
        }

        return Status.STATUS_NOT_SUPPORTED;
    }

    public LogicMapping newMapping() throws Exception {
        LogicMapping mapping = new LogicMapping(true);
        // Listeners are copied before setMapping, while getMapping still returns the old mapping
        // whose input category supplies them; that old mapping must therefore exist.
        hookListeners(getMapping(), mapping);
        setMapping(mapping);
        return mapping;
    }

    private static void hookListeners(LogicMapping from, LogicMapping to) {
        ClientContainerListener[] listeners = (ClientContainerListener[]) from.getInputHandlerCategory().getListeners(ClientContainerListener.class);
        HandlerCategoryIcon toInputHandlerCategory = to.getInputHandlerCategory();
        for (ClientContainerListener listener : listeners) {
            toInputHandlerCategory.addContainerListener(listener);
        }
    }

}
