/*
 * Base model for client-side objects that owns a list of Field objects, relays their value, status
 * and undoable-edit events to its own listeners, and can be disposed, moved between
 * ClientContainerModel instances and deep-copied. Listeners live in two EventListenerList
 * instances: listenerList is transient and rebuilt empty after deserialization, while
 * serializableListenerList travels with a copy. getListeners merges both lists for every fire
 * method. The model's status is raised when a field is added with a stronger status and is
 * recomputed as the strongest field status whenever a field reports a change. Dispose and move
 * each post an AbstractUndoableEdit whose undo and redo call back into the same operations with
 * edit posting turned off.
 */
package com.zenlatix.ds.client.common.model;

import com.zenlatix.ds.client.common.AdapterManager;
import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.MoveEvent;
import com.zenlatix.ds.client.common.MoveListener;
import com.zenlatix.ds.client.common.ObjectAdapterFactory;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.StatusChangeEvent;
import com.zenlatix.ds.client.common.StatusChangeListener;
import com.zenlatix.ds.client.common.StatusChangeable;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.util.CopyUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * クライアント側Modelの基底クラスです。
 * <p>
 * Fieldの保持、リスナーの管理、破棄・移動とそのUndo、およびシリアライズによる
 * コピーを提供します。
 * </p>
 */
public class ClientModel implements StatusChangeable, Serializable,
        IClientModel {

    /**
     * シリアライズ対象となるリスナーのリスト。
     */
    protected final EventListenerList serializableListenerList = new EventListenerList();

    /**
     * Fieldリスト。
     */
    private final List<Field> fieldList = new ArrayList<Field>();

    /**
     * アダプタファクトリのリスト。
     */
    private final List<ObjectAdapterFactory> objectAdapterFactoryList = new ArrayList<ObjectAdapterFactory>();

    /**
     * When true, fields and serializable listeners are checked with
     * ClientModelUtil.checkSerializable, and fields must report supportsCopy, so that deepCopy can
     * serialize the whole model; the value is fixed at construction.
     */
    private final boolean supportsDeepCopy;

    /**
     * Relay registered on every field; it forwards each field edit to fireUndoableEditHappened, so
     * this model's undo listeners receive field edits in an event whose source is this model.
     */
    protected final UndoableEditListener undoableEditListener = new UndoableEditListenerImpl();

    /**
     * Relay registered on every field; it forwards field value changes unchanged to this model's
     * FieldValueChangeListeners.
     */
    private final FieldValueChangeListener fieldValueChangeListener = new FieldValueChangeListenerImpl();

    /**
     * Fieldのステータスが変わった場合に、その変化を自身のステータスとして
     * 反映し通知するリスナーです。
     */
    private final StatusChangeListener statusChangeListener = new StatusChangeListenerImpl();

    /**
     * UniqueID.
     */
    private String id = GID.nextID();

    /**
     * 所属するコンテナ。
     */
    private ClientContainerModel container;

    /**
     * Starts at STATUS_OK and is replaced only by setStatus, addField, addTransientField or the
     * field status relay, each of which fires fireStatusChanged when it changes the value.
     */
    private Status status = Status.STATUS_OK;

    // ※copyStartedはcopy中にtrueをセットし、copyが終わればfalseにリセット
    protected boolean copyStarted = false;

    // シリアライズされないリスナーのリスト
    protected transient EventListenerList listenerList;

    /**
     * Transient fields are kept apart from fieldList because they are not serialized; readObject
     * recreates this list empty, so a deserialized copy has none of them.
     */
    private transient List transientFieldList;

    protected ClientModel() {
        // Deep copy support is on by default, which turns on the serializability checks in
        // addField and the addSerializable methods.
        this(true);
    }

    protected ClientModel(boolean supportsDeepCopy) {
        this.supportsDeepCopy = supportsDeepCopy;
        // initialize must run here as well as in readObject because both transient lists start
        // null and every non-serializable listener method dereferences listenerList.
        initialize();
    }

    public String toString() {
        // Appends each regular field as id and value; transient fields are not included.
        ToStringBuilder builder = new ToStringBuilder(this);
        Field[] fields = getFields();
        for (int i = 0; i < fields.length; i++) {
            builder.append(fields[i].getId(), fields[i].getValueObject());
        }
        return builder.toString();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            // The model is detached only during deepCopy. The index is read before remove so that,
            // once defaultWriteObject has finished, add(index, this, false, false) puts the model
            // back at the same position; outside a copy the object is written as is.
            if (copyStarted && getContainer() != null) {
                // コピー中はcontainerから一時的に外して書き出す
                ClientContainerModel container = getContainer();
                int index = container.indexOf(this);

                container.remove(this);

                out.defaultWriteObject();
                container.add(index, this, false, false);
            } else {
                out.defaultWriteObject();
            }
        } catch (Exception e) {
            // Any failure, including one from the container calls, is rethrown as an IOException
            // carrying the original cause, since writeObject may only declare IOException.
            IOException e2 = new IOException("can't writeObject");
            e2.initCause(e);
            throw e2;
        }
    }

    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        in.defaultReadObject();
        // After default deserialization the transient listenerList and transientFieldList are
        // null; initialize replaces them with empty ones, so the restored object keeps only
        // serializable listeners and regular fields.
        initialize();
    }

    public void addStatusChangeListener(StatusChangeListener listener) {
        // Listeners added here go into the transient list and are lost on serialization or
        // deepCopy; addSerializableStatusChangeListener is the variant that follows a copy.
        Assert.notNull(listener, "listener");
        listenerList.add(StatusChangeListener.class, listener);
        checkListenerCount(StatusChangeListener.class);
    }

    public void removeStatusChangeListener(StatusChangeListener listener) {
        Assert.notNull(listener, "listener");
        listenerList.remove(StatusChangeListener.class, listener);
    }

    public void addSerializableStatusChangeListener(StatusChangeListener listener) {
        Assert.notNull(listener, "listener");
        // The check is skipped when supportsDeepCopy is false; otherwise a copyable model rejects
        // a listener that deepCopy could not serialize.
        if (supportsDeepCopy) {
            ClientModelUtil.checkSerializable("listener", listener);
        }
        serializableListenerList.add(StatusChangeListener.class, listener);
        checkSerializableListenerCount(StatusChangeListener.class);
    }

    final void addSerializableStatusChangeListenerWithoutCheck(
            StatusChangeListener listener) {
        // Same as addSerializableStatusChangeListener except that serializability is never
        // checked; it is reachable only from within the package.
        Assert.notNull(listener, "listener");
        serializableListenerList.add(StatusChangeListener.class, listener);
        checkSerializableListenerCount(StatusChangeListener.class);
    }

    public void removeSerializableStatusChangeListener(
            StatusChangeListener listener) {
        Assert.notNull(listener, "listener");
        serializableListenerList.remove(StatusChangeListener.class, listener);
    }

    /**
     * ステータスを設定します。
     * <p>
     * ステータスが変化した場合のみリスナーへ通知します。
     * </p>
     * 
     * @param status ステータス
     */
    void setStatus(Status status) {
        // The comparison uses equals, so setting an equal status again fires nothing; a null
        // status is rejected by Assert.
        Assert.notNull(status, "Status");
        if (!this.status.equals(status)) {
            this.status = status;
            fireStatusChanged(status);
        }
    }

    public Status getStatus() {
        return status;
    }

    public boolean hasAdapter(Class adapterType) {
        // まず自分に対して
        if (AdapterManager.hasAdapter(this, adapterType)) {
            return true;
        }

        // ファクトリリスト内に対して
        Iterator i = objectAdapterFactoryList.iterator();
        while (i.hasNext()) {
            ObjectAdapterFactory factory = (ObjectAdapterFactory) i.next();
            if (factory.hasAdapter(adapterType)) {
                return true;
            }
        }

        // ない
        return false;
    }

    public Object getAdapter(Class adapterType) throws Exception {

        Object adapter = null;

        // まずファクトリリスト内から
        Iterator i = objectAdapterFactoryList.iterator();
        while (i.hasNext()) {
            ObjectAdapterFactory factory = (ObjectAdapterFactory) i.next();
            adapter = factory.getAdapter(adapterType);
            if (null != adapter) {
                return adapter;
            }
        }

        // ファクトリから取得できなければAdapterManagerから取得
        return AdapterManager.getAdapter(this, adapterType);
    }

    /**
     * アダプタファクトリを登録します。
     * 
     * @param factory 登録するアダプタファクトリ
     */
    public void addObjectAdapterFactory(ObjectAdapterFactory factory) {
        // There is no null or duplicate check, so the same factory can be registered twice and is
        // then consulted twice.
        objectAdapterFactoryList.add(factory);
    }

    /**
     * アダプタファクトリを登録解除します。
     * 
     * @param factory 登録解除するアダプタファクトリ
     */
    public void removeObjectAdapterFactory(ObjectAdapterFactory factory) {
        // List.remove drops only the first matching occurrence.
        objectAdapterFactoryList.remove(factory);
    }

    /**
     * 破棄の取り消しでモデルをcontainerへ戻すときに呼ばれます。
     * このメソッドではFieldの値を元の状態に戻さないため、Fieldの値を元に戻すなら
     * サブクラスでオーバーライドして復帰処理を定義してください。
     */
    protected void addContent() {
        // do nothing
    }

    public Status canDispose() {
        // Disposal is allowed by default; a subclass makes dispose throw by returning a status
        // whose severity is not OK.
        return Status.STATUS_OK;
    }

    /**
     * @see #dispose(boolean)
     */
    public final void dispose() throws Exception {
        // Delegates with posting enabled, so a DisposeEdit reaches the undo listeners captured at
        // the start of disposal.
        dispose(true);
    } // dispose()

    public boolean isDisposed() {
        return disposed;
    }

    /**
     * disposing blocks re-entrant calls while doDispose runs, such as a listener calling dispose
     * again; disposed makes later calls return quietly until clearDisposeState resets both flags.
     */
    private boolean disposing = false;

    private boolean disposed = false;

    private boolean recycled;

    public final void dispose(boolean fireUndoableEditHappened) throws Exception {

        // このオブジェクトが破棄可能な状態かを確認
        Status disposable = canDispose();
        // canDispose is checked before the re-entrance guard, so a model that is no longer
        // disposable throws IllegalStateException even if it was already disposed.
        if (canDispose().getSeverity() != Status.OK) {
            throw new IllegalStateException("Trying to dispose non-disposable "
                    + "object.: msg=" + disposable.getMessage()
                    + ", object=" + this);
        }

        // 再入チェック
        if (disposed || disposing) {
            return;
        }
        // The flag is set before doDispose, so a nested dispose call from disposeContent or a
        // listener returns immediately.
        disposing = true;

        try {
            // 実処理
            doDispose(fireUndoableEditHappened);
        } finally {
            // The finally block marks the model disposed even when doDispose throws, so later
            // dispose calls do nothing until clearDisposeState is called.
            disposing = false;
            disposed = true;
        }

    } // dispose()

    /**
     * Undo listeners and the container position are captured first. Then disposeContent runs, the
     * model leaves its container and dispose listeners are told. Last, the captured undo listeners
     * receive a DisposeEdit, so they are still reached even if the earlier steps remove them.
     */
    private void doDispose(boolean fireUndoableEditHappened)
            throws Exception {

        // リスナーを退避
        UndoableEditListener[] undoableEditListeners = (UndoableEditListener[]) getListeners(UndoableEditListener.class);

        // 破棄する情報を退避
        ClientContainerModel fromContainer = getContainer();
        // fromIndex is -1 when there is no container; it is read before remove so that undo can
        // reinsert the model at the original slot. Example: the third child gives fromIndex 2, and
        // undo calls parent.add(2, this, true, false).
        int fromIndex = (fromContainer == null) ? -1 : fromContainer
                .indexOf(this);

        // クリアー
        disposeContent();

        // 自身を外す
        if (fromContainer != null) {
            fromContainer.remove(this);
        }

        // Dispose listeners get the former container and index, which are null and -1 for a model
        // that had no container.
        fireDisposed(fromContainer, fromIndex);

        // 退避しておいたUndoableEditリスナーへ破棄の取り消し情報を通知
        if (fireUndoableEditHappened && undoableEditListeners.length != 0) {
            // The edit goes straight to the captured listeners rather than through
            // fireUndoableEditHappened. Nothing is posted when the flag is false, which is how
            // redo avoids recording a second edit.
            UndoableEditEvent event = new UndoableEditEvent(this,
            		new DisposeEdit(fromContainer, fromIndex));

            // リスナーの対応
            for (UndoableEditListener each : undoableEditListeners) {
                each.undoableEditHappened(event);
            }

        }

    }

    /**
     * 破棄状態をクリアし、再び破棄できるようにします。
     */
    public void clearDisposeState() {
        // Resets both guard flags so that dispose can run again; without this, a second dispose
        // call, including the one made by DisposeEdit.redo, returns without doing anything.
        disposing = false;
        disposed = false;
    }

    /**
     * {@link #dispose()}のときに呼ばれます。
     * 破棄時の処理はサブクラスで実装します。
     * 
     * @throws Exception
     */
    protected void disposeContent() throws Exception {
    	// do-nothing（サブクラスで実装）
    }

    /**
     * Undo record for a disposal, holding the container and index captured in doDispose.
     */
    private class DisposeEdit extends AbstractUndoableEdit {

        // 自身を削除する場合に、元に戻す情報
        private final ClientContainerModel parent;

        private final int index;

        DisposeEdit(ClientContainerModel parent, int index) {
            this.parent = parent;
            this.index = index;
        }

        /**
         * @see AbstractUndoableEdit#undo()
         */
        public void undo() throws CannotUndoException {
            // super.undo applies the AbstractUndoableEdit state rules and throws
            // CannotUndoException when undo is not currently allowed.
            super.undo();
            try {
                // 自身の内容を復元して元の位置へ戻す
            	ClientModel.this.addContent();
                // The model is reinserted at the recorded index only after addContent has run its
                // subclass restoration.
                parent.add(index, ClientModel.this, true, false);
            }
            catch (Exception e) {
                // Any failure becomes the cause of a CannotUndoException, the exception type the
                // UndoableEdit contract uses for undo.
                CannotUndoException ex = new CannotUndoException();
                ex.initCause(e);
                throw ex;
            }
        }

        /**
         * @see AbstractUndoableEdit#redo()
         */
        public void redo() throws CannotRedoException {
            super.redo();
            try {
            	// dispose(false) repeats the disposal without posting a new edit; it only takes
            	// effect if clearDisposeState has reset the disposed flag since the earlier
            	// disposal.
            	ClientModel.this.dispose(false);
            }
            catch (Exception e) {
                CannotRedoException ex = new CannotRedoException();
                ex.initCause(e);
                throw ex;
            }
        }

    } // DisposeEdit

    /**
     * Returns early when neither list holds a DisposeListener, so no event or merged array is
     * built.
     */
    private final void fireDisposed(ClientContainerModel fromContainer, int fromIndex)
            throws Exception {
        // 登録されたリスナーがない場合何もしない
        if (!hasListener(DisposeListener.class)) {
            return;
        }

        DisposeEvent event = new DisposeEvent(fromContainer, fromIndex, this);

        // getListeners creates its array with the class argument as element type, so the cast to
        // DisposeListener[] holds; transient listeners are called before serializable ones.
        DisposeListener[] listeners = (DisposeListener[]) getListeners(DisposeListener.class);
        for (int i = 0, length = listeners.length; i < length; i++) {
            listeners[i].disposed(event);
        }
    }

    public final void addDisposeListener(DisposeListener listener) {
        Assert.notNull(listener, "listener");
        // This is a transient registration; checkListenerCount is a no-op hook in this class.
        listenerList.add(DisposeListener.class, listener);
        checkListenerCount(DisposeListener.class);
    }

    public final void removeDisposeListener(DisposeListener listener) {
        Assert.notNull(listener, "listener");
        listenerList.remove(DisposeListener.class, listener);
    }

    public final void addSerializableDisposeListener(DisposeListener listener) {
        Assert.notNull(listener, "listener");
        if (supportsDeepCopy) {
            ClientModelUtil.checkSerializable("listener", listener);
        }
        serializableListenerList.add(DisposeListener.class, listener);
        checkSerializableListenerCount(DisposeListener.class);
    }

    public final void removeSerializableDisposeListener(DisposeListener listener) {
        Assert.notNull(listener, "listener");
        serializableListenerList.remove(DisposeListener.class, listener);
    }

    public boolean supportsDeepCopy() {
        return supportsDeepCopy;
    }

    /**
     * シリアライズにより {@link ClientModel} をコピーします。
     * <p>
     * コピー中はコンテナから一時的に外して書き出し、コピー先には新しいIDを設定します。
     * </p>
     */
    public ClientModel deepCopy() {
        try {
            // Setting copyStarted makes writeObject detach this model from its container while
            // CopyUtil serializes it.
            copyStarted = true;

            ClientModel model = (ClientModel) CopyUtil.deepCopy(this);
            // The copy gets a fresh GID so it never shares this model's ID; readObject alone does
            // not change the ID.
            model.id = GID.nextID();

            // copyStarted was serialized as true, so the copy's flag is cleared here; the finally
            // block clears this model's own flag, also on failure.
            model.copyStarted = false;

            return model;
        } catch (IOException e) {
            // Checked copy failures become IllegalStateException with the original cause, so
            // callers need not handle them.
            RuntimeException e2 = new IllegalStateException("can't copy");
            e2.initCause(e);
            throw e2;
        } catch (ClassNotFoundException e) {
            RuntimeException e2 = new IllegalStateException("can't copy");
            e2.initCause(e);
            throw e2;
        } finally {
            copyStarted = false;
        }
    }

    protected final boolean hasListener(Class type) {
        // True if either list has a listener registered under exactly this class, since
        // EventListenerList keys entries by the class passed to add.
        boolean r = false;
        r |= (listenerList.getListenerCount(type) != 0);
        r |= (serializableListenerList.getListenerCount(type) != 0);
        return r;
    }

    /**
     * @param type リスナーの型
     * @return 通常リスナーとシリアライズ可能リスナーを合わせた配列
     * @see javax.swing.event.EventListenerList#getListeners(java.lang.Class)
     */
    public final EventListener[] getListeners(Class type) {

        // 前半が通常リスナーで後半がserializableなリスナー配列になる

        List r = new ArrayList();

        // 通常リスナー
        r.addAll(Arrays.asList(listenerList.getListeners(type)));

        // シリアライズ可能リスナー
        r.addAll(Arrays.asList(serializableListenerList.getListeners(type)));

        // Array.newInstance gives an array whose runtime type is the requested class, so callers
        // can cast it. For example, getListeners(MoveListener.class) yields a MoveListener[] with
        // transient listeners first and serializable ones after; a class that is not an
        // EventListener subtype fails the cast.
        return (EventListener[]) r.toArray((EventListener[]) Array.newInstance(
                type, 0));
    }

    // -------------------

    private void initialize() {
        // Called only from the constructor and readObject, each time with both transient lists
        // still null, so it never discards registered listeners or transient fields.
        listenerList = new EventListenerList();
        transientFieldList = new ArrayList();
    }

    // -----------------------------------------------------------
    // IDの操作と状態確認のメソッド

    public final String getID() {
        return id;
    }

    public final void setID(String id) {
        // Any value is accepted, including null or an ID already used elsewhere; no uniqueness is
        // enforced.
        this.id = id;
    }

    // -----------------------------------------------------------
    // Field操作のメソッド

    protected final Field addField(Field field) {
        // In a copyable model, a field that cannot be copied or serialized is rejected when it is
        // added rather than when deepCopy later serializes the model.
        Assert.notNull(field, "Field");
        if (supportsDeepCopy) {
            if (!field.supportsCopy()) {
                throw new IllegalArgumentException("Cannot add uncopyable "
                        + "field to copyable ClientModel.: fieldKey="
                        + field.getId() + ", field=" + field + ", parent="
                        + this);
            }
            ClientModelUtil.checkSerializable("field", field);
        }

        // Duplicates are detected with List.contains, which compares using the field's equals.
        if (fieldList.contains(field)) {
            throw new IllegalArgumentException("Duplicated field id. "
                    + "This id is already used.: " + field.getId());
        }

        // The relays are registered as serializable listeners on the field, so they are serialized
        // with the field and, belonging to this model's inner classes, point at the copied model
        // after deepCopy.
        field.addSerializableFieldValueChangeListener(fieldValueChangeListener);

        field.addSerializableStatusChangeListener(statusChangeListener);

        field.addSerializableUndoableEditListener(undoableEditListener);

        // The model's transient undo listeners present at this moment are added to the field
        // directly; listeners added to the model later are not passed on to fields that already
        // exist.
        UndoableEditListener[] listeners = listenerList
                .getListeners(UndoableEditListener.class);
        for (UndoableEditListener undoableEditListener : listeners) {
            field.addUndoableEditListener(undoableEditListener);
        }

        fieldList.add(field);

        field.setModel(this);
        // The model adopts the field's status only when its severity is strictly stronger, and
        // then fires once; a weaker or equal field leaves the status unchanged and fires nothing.
        if (field.getStatus().getSeverity().isStrongerThan(
                status.getSeverity())) {
            status = field.getStatus();
            fireStatusChanged(status);
        }

        return field;
    }

    protected final void removeField(Field field) {
        Assert.notNull(field, "Field");
        if (supportsDeepCopy) {
            ClientModelUtil.checkSerializable("field", field);
        }

        // An unknown field is an error rather than a no-op; the listeners are detached and
        // setModel(null) runs before the field leaves the list.
        if (!fieldList.contains(field)) {
            throw new IllegalArgumentException("No such field.: "
                    + field.getId());
        }

        field.removeFieldValueChangeListener(fieldValueChangeListener);
        field.removeUndoableEditListener(undoableEditListener);
        field.removeStatusChangeListener(statusChangeListener);
        field.setModel(null);

        fieldList.remove(field);
    }

    public final Field getField(String id) {
        // Linear search over a snapshot array that never returns null: an unknown id, or a null
        // id, ends in IllegalArgumentException.
        Field[] fields = getFields();
        for (int i = 0, length = fields.length; i < length; i++) {
            Field field = fields[i];
            if (field.getId().equals(id)) {
                return field;
            }
        }
        throw new IllegalArgumentException("No such field. id=" + id);
    }

    public final Field[] getFields() {
        // A new array is returned on each call, so callers cannot change fieldList through it.
        return fieldList.toArray(new Field[0]);
    }

    protected final Field addTransientField(Field field) {

        // Unlike addField, duplicates are detected by id here, and no copyability or
        // serializability check applies because transientFieldList is never serialized.
        Iterator i = transientFieldList.iterator();
        while (i.hasNext()) {
            Field f = (Field) i.next();
            if (field.getId().equals(f.getId())) {
                throw new IllegalArgumentException("Duplicated transient field "
                        + "id. This id is already used.: " + field.getId());
            }
        }

        // Plain non-serializable registrations are used because these fields do not survive
        // serialization anyway.
        field.addFieldValueChangeListener(fieldValueChangeListener);
        field.addUndoableEditListener(undoableEditListener);
        field.addStatusChangeListener(statusChangeListener);
        transientFieldList.add(field);

        field.setModel(this);
        // Same strictly-stronger rule as addField.
        if (field.getStatus().getSeverity().isStrongerThan(
                status.getSeverity())) {
            status = field.getStatus();
            fireStatusChanged(status);
        }

        return field;
    }

    protected final void removeTransientField(Field field) {
        Assert.notNull(field, "Field");

        // Membership is tested with contains, that is with equals, not with the id comparison used
        // by addTransientField.
        if (!transientFieldList.contains(field)) {
            throw new IllegalArgumentException("No such transient "
                    + "field.: " + field.getId());
        }

        field.removeFieldValueChangeListener(fieldValueChangeListener);
        field.removeUndoableEditListener(undoableEditListener);
        field.removeStatusChangeListener(statusChangeListener);
        field.setModel(null);

        transientFieldList.remove(field);
    }

    public final Field getTransientField(String id) {
        // Same search as getField, over the transient list only; a missing id throws
        // IllegalArgumentException.
        Field[] fields = getTransientFields();
        for (int i = 0, length = fields.length; i < length; i++) {
            Field field = fields[i];
            if (field.getId().equals(id)) {
                return field;
            }
        }
        throw new IllegalArgumentException("No such transient field. id=" + id);
    }

    public final Field[] getTransientFields() {
        return (Field[]) transientFieldList.toArray(new Field[0]);
    }

    // -----------------------------------------------------------
    // Container操作のメソッド

    final void setContainer(ClientContainerModel container) {
        // Package-private, so only code in this package, such as moveTo, updates the
        // back-reference.
        this.container = container;
    }

    public final ClientContainerModel getContainer() {
        return container;
    }

    // -----------------------------------------------------------
    // ここからはイベント関係のメソッド

    public final void addFieldValueChangeListener(
            FieldValueChangeListener listener) {
        // A model-wide listener receives value changes from every field through the relay.
        Assert.notNull(listener, "listener");
        listenerList.add(FieldValueChangeListener.class, listener);
        checkListenerCount(FieldValueChangeListener.class);
    }

    public final void removeFieldValueChangeListener(
            FieldValueChangeListener listener) {
        Assert.notNull(listener, "listener");
        listenerList.remove(FieldValueChangeListener.class, listener);
    }

    public final void addFieldValueChangeListener(String fieldId,
            FieldValueChangeListener listener) {
        Assert.notNull(fieldId, "fieldId");
        Assert.notNull(listener, "listener");
        // Registers directly on a single field; getField throws IllegalArgumentException for an
        // unknown id.
        getField(fieldId).addFieldValueChangeListener(listener);
    }

    public final void removeFieldValueChangeListener(String fieldId,
            FieldValueChangeListener listener) {
        Assert.notNull(fieldId, "fieldId");
        Assert.notNull(listener, "listener");
        getField(fieldId).removeFieldValueChangeListener(listener);
    }

    public final void addSerializableFieldValueChangeListener(
            FieldValueChangeListener listener) {
        Assert.notNull(listener, "listener");
        if (supportsDeepCopy) {
            ClientModelUtil.checkSerializable("listener", listener);
        }
        serializableListenerList.add(FieldValueChangeListener.class, listener);
        checkSerializableListenerCount(FieldValueChangeListener.class);
    }

    public final void removeSerializableFieldValueChangeListener(
            FieldValueChangeListener listener) {
        Assert.notNull(listener, "listener");
        serializableListenerList.remove(FieldValueChangeListener.class, listener);
        checkSerializableListenerCount(StatusChangeListener.class);
    }

    /**
     * Fieldの値の変化を登録されたリスナーへ通知します。
     * 
     * @param event
     */
    private void fireFieldValueChanged(FieldValueChangeEvent event) {

        // 登録されたリスナーがない場合何もしない
        if (!hasListener(FieldValueChangeListener.class)) {
            return;
        }

        // The field's event object is passed on unchanged, so its source stays the field, unlike
        // status and undo events.
        FieldValueChangeListener[] listeners = (FieldValueChangeListener[]) getListeners(FieldValueChangeListener.class);
        for (int i = 0, length = listeners.length; i < length; i++) {
            listeners[i].fieldValueChanged(event);
        }
    }

    /**
     * ステータスを変更した際に登録された全リスナーへ通知します。
     * 
     * @param status
     */
    protected void fireStatusChanged(Status status) {

        // 登録されたリスナーがない場合何もしない
        if (!hasListener(StatusChangeListener.class)) {
            return;
        }

        // The event source is this model even when the change originated in a field.
        StatusChangeEvent event = new StatusChangeEvent(this, status);

        StatusChangeListener[] listeners = (StatusChangeListener[]) getListeners(StatusChangeListener.class);
        for (int i = 0, length = listeners.length; i < length; i++) {
            listeners[i].statusChanged(event);
        }

    }

    // -----------------------------------------------------------
    // ここからはUndo処理のメソッド

    public final void addUndoableEditListener(UndoableEditListener listener) {
        Assert.notNull(listener, "listener");
        listenerList.add(UndoableEditListener.class, listener);
        checkListenerCount(UndoableEditListener.class);
    }

    public final void removeUndoableEditListener(UndoableEditListener listener) {
        Assert.notNull(listener, "listener");
        listenerList.remove(UndoableEditListener.class, listener);
    }

    public final void addSerializableUndoableEditListener(
            UndoableEditListener listener) {
        Assert.notNull(listener, "listener");
        if (supportsDeepCopy) {
            ClientModelUtil.checkSerializable("listener", listener);
        }
        serializableListenerList.add(UndoableEditListener.class, listener);
        checkSerializableListenerCount(UndoableEditListener.class);
    }

    final void addSerializableUndoableEditListenerWithoutCheck(
            UndoableEditListener listener) {
        Assert.notNull(listener, "listener");
        serializableListenerList.add(UndoableEditListener.class, listener);
        checkSerializableListenerCount(UndoableEditListener.class);
    }

    public final void removeSerializableUndoableEditListener(
            UndoableEditListener listener) {
        Assert.notNull(listener, "listener");
        serializableListenerList.remove(UndoableEditListener.class, listener);
    }

    protected void fireUndoableEditHappened(UndoableEdit undoableEdit) {

        // 登録されたリスナーがない場合何もしない
        if (!hasListener(UndoableEditListener.class)) {
            return;
        }

        // The edit is wrapped in a new event whose source is this model, so a field edit reaches
        // the model's listeners as coming from the model.
        UndoableEditEvent event = new UndoableEditEvent(this, undoableEdit);

        UndoableEditListener[] listeners = (UndoableEditListener[]) getListeners(UndoableEditListener.class);
        for (int i = 0, length = listeners.length; i < length; i++) {
            listeners[i].undoableEditHappened(event);
        }
    }

    // -----------------------------------------------------------
    // FieldChangeListenerとStatusChanegListener

    /**
     * {@link Field}からの値変化の通知を、このモデルのリスナーへ中継するリスナーです。
     */
    private class FieldValueChangeListenerImpl implements
            FieldValueChangeListener, Serializable {

        public void fieldValueChanged(FieldValueChangeEvent event) {

            fireFieldValueChanged(event);
        }

    }

    /**
     * Fieldのステータスの変更を拾うリスナーです。
     * 
     * <p>
     * 全Fieldのうち最も強いステータスを自身のステータスとし、変化があれば通知します。
     * </p>
     */
    private class StatusChangeListenerImpl implements StatusChangeListener,
            Serializable {

        /**
         * The status is recomputed from scratch over regular fields only. With no fields the
         * result is STATUS_OK, and on equal severity the earlier candidate is kept because only a
         * strictly stronger severity replaces it.
         */
        public void statusChanged(StatusChangeEvent event) {

            // 現在のステータスを退避
            Status currentStatus = ClientModel.this.status;

            // フィールドを確認し最も強いステータスを見つける
            Field[] fields = ClientModel.this.getFields();
            Status strongestStatus = Status.STATUS_OK;
            for (int i = 0, length = fields.length; i < length; i++) {

                // フィールドのステータス
                Status status = fields[i].getStatus();

                // このフィールドのステータスの方が強ければ代替
                if (status.getSeverity().isStrongerThan(
                        strongestStatus.getSeverity())) {
                    strongestStatus = status;
                }
            }

            // ステータスが変化したのでリスナーに通知
            if (!strongestStatus.equals(currentStatus)) {
                // Assigned directly rather than through setStatus, but the equals test above gives
                // the same fire-only-on-change rule.
                ClientModel.this.status = strongestStatus;
                ClientModel.this.fireStatusChanged(strongestStatus);
            }
        }

    }

    // Fieldからの編集通知をこのモデルのリスナーへ中継するリスナー
    private class UndoableEditListenerImpl implements UndoableEditListener,
            Serializable {

        public void undoableEditHappened(UndoableEditEvent event) {
            // Only the edit is taken from the field's event; it is re-fired with this model as
            // source.
            fireUndoableEditHappened(event.getEdit());
        }

    }

    // -----------------------------------------------------------
    // ここからは移動関係のメソッド

    public Status canMoveTo(ClientContainerModel toContainer, int toIndex) {
        // Checked moves are forbidden by default: moveTo with needCheck true throws unless a
        // subclass returns STATUS_OK.
        return Status.STATUS_NOT_SUPPORTED;
    }

    /**
     * このモデルを、コンテナ内の指定したインデックスへ移動します。
     * 
     * @throws Exception
     */
    public final void moveTo(ClientContainerModel toContainer,
            int destinationPosition) throws Exception {
        // The public entry points always post a MoveEdit; the variant that can skip posting is
        // package-private and is used by MoveEdit.
        moveTo(toContainer, destinationPosition, true, true);
    }

    /**
     * このモデルを、コンテナ内の指定したインデックスへ移動します。
     * 
     * @throws Exception
     */
    public final void moveTo(ClientContainerModel toContainer,
            int destinationPosition, boolean needCheck) throws Exception {
        moveTo(toContainer, destinationPosition, true, needCheck);
    }

    /**
     * 
     * @param toContainer
     * @param destinationPosition
     * @param fireUndoableEditHappened
     * @param needCheck
     * @throws Exception
     */
    final void moveTo(ClientContainerModel toContainer,
            int destinationPosition, boolean fireUndoableEditHappened, boolean needCheck)
            throws Exception {

        // フラグがtrueのときのみ、移動可能かチェックする
        // フラグがfalseのときは内部でmoveTo()を呼び出していることを想定している
        if (needCheck) {

            Status canMoveTo = canMoveTo(toContainer, destinationPosition);
            // This is an identity comparison, so only the STATUS_OK instance itself passes, not
            // another status object that is equal to it.
            if (canMoveTo != Status.STATUS_OK) {
                throw new IllegalStateException("Trying to move unmovable "
                        + "object.: message=" + canMoveTo.getMessage()
                        + ", object=" + this);
            }
        }

        ClientContainerModel fromContainer = getContainer();
        // getContainer() is dereferenced here, so the model must already belong to a container.
        int fromIndex = getContainer().indexOf(this);

        int toIndex;
        // Moving forward inside the same container subtracts one because the model is removed
        // first, which shifts later children left. Example: in [A,B,C,D], moving A from index 0 to
        // position 3 gives toIndex 2; after removal [B,C,D], inserting at 2 yields [B,C,A,D].
        if (fromContainer == toContainer && fromIndex < destinationPosition) {
            toIndex = destinationPosition - 1;
        } else {
            toIndex = destinationPosition;
        }

        // toIndexの有効数値を取得
        toIndex = toContainer.getValidToIndex(toIndex, this);

        // The container has already adjusted the index, so moving listeners see the final target
        // before anything changes, and moved listeners later get the same values.
        fireMoving(fromContainer, fromIndex, toContainer, toIndex);

        // まずこの移動対象を削除
        fromContainer.remove(this);
        setContainer(null);

        // 移動先へ追加
        toContainer.add(toIndex, this, false, false);

        // イベントの通知
        fireMoved(fromContainer, fromIndex, toContainer, toIndex);

        // UndoableEditListenerにイベント通知
        if (fireUndoableEditHappened) {
            // The edit stores destinationPosition, not the adjusted toIndex, because redo calls
            // moveTo again, which reapplies the same adjustment.
            fireUndoableEditHappened(new MoveEdit(fromContainer, fromIndex,
                    toContainer, destinationPosition));
        }

    }

    /**
     * Undo record for a move; both directions go back through moveTo without the movability check
     * and without posting an edit.
     */
    private class MoveEdit extends AbstractUndoableEdit {

        // 移動を元に戻す・やり直すための情報
        private final ClientContainerModel fromContainer;

        private final int fromIndex;

        private final ClientContainerModel toContainer;

        private final int toIndex;

        MoveEdit(ClientContainerModel fromContainer, int fromIndex,
                ClientContainerModel toContainer, int toIndex) {
            this.fromContainer = fromContainer;
            this.fromIndex = fromIndex;
            this.toContainer = toContainer;
            this.toIndex = toIndex;
        }

        /**
         * @see AbstractUndoableEdit#undo()
         */
        public void undo() throws CannotUndoException {
            super.undo();
            try {
                // Because moveTo subtracts one for forward moves in the same container, undo asks
                // for fromIndex + 1 when the model now sits before its old slot. Example: D moved
                // from index 3 to position 0 sits at 0; since 0 < 3 the position is 4, and moveTo
                // turns that into 3, restoring [A,B,C,D].
                int position = (fromContainer == getContainer()
                        && fromContainer.indexOf(ClientModel.this) < fromIndex) ? fromIndex + 1 : fromIndex;
                moveTo(fromContainer, position, false, false);

            } catch (Exception e) {
                CannotUndoException ex = new CannotUndoException();
                ex.initCause(e);
                throw ex;
            }
        }

        /**
         * @see AbstractUndoableEdit#redo()
         */
        public void redo() throws CannotRedoException {
            super.redo();
            try {
                // Redo repeats the original call with the recorded destinationPosition.
                moveTo(toContainer, toIndex, false, false);

            } catch (Exception e) {
                CannotRedoException ex = new CannotRedoException();
                ex.initCause(e);
                throw ex;
            }
        }

    } // MoveEdit

    private final void fireMoving(ClientContainerModel fromContainer,
            int fromIndex, ClientContainerModel toContainer, int toIndex)
            throws Exception {

        // 登録されたリスナーがない場合何もしない
        if (!hasListener(MoveListener.class)) {
            return;
        }

        // Fired before removal, so listeners still find the model in fromContainer.
        MoveEvent event = new MoveEvent(fromContainer, fromIndex, this,
                toContainer, toIndex);

        MoveListener[] listeners = (MoveListener[]) getListeners(MoveListener.class);
        for (int i = 0, length = listeners.length; i < length; i++) {
            listeners[i].moving(event);
        }
    }

    private final void fireMoved(ClientContainerModel fromContainer,
            int fromIndex, ClientContainerModel toContainer, int toIndex)
            throws Exception {

        // 登録されたリスナーがない場合何もしない
        if (!hasListener(MoveListener.class)) {
            return;
        }

        // Fired after the model has been added to the target, with the same indexes as the moving
        // event.
        MoveEvent event = new MoveEvent(fromContainer, fromIndex, this,
                toContainer, toIndex);

        MoveListener[] listeners = (MoveListener[]) getListeners(MoveListener.class);
        for (int i = 0, length = listeners.length; i < length; i++) {
            listeners[i].moved(event);
        }
    }

    public final void addMoveListener(MoveListener listener) {
        Assert.notNull(listener, "listener");
        listenerList.add(MoveListener.class, listener);
        checkListenerCount(MoveListener.class);
    }

    public final void removeMoveListener(MoveListener listener) {
        Assert.notNull(listener, "listener");
        listenerList.remove(MoveListener.class, listener);
    }

    public final void addSerializableMoveListener(MoveListener listener) {
        Assert.notNull(listener, "listener");
        if (supportsDeepCopy) {
            ClientModelUtil.checkSerializable("listener", listener);
        }
        serializableListenerList.add(MoveListener.class, listener);
        checkSerializableListenerCount(MoveListener.class);
    }

    public final void removeSerializableMoveListener(MoveListener listener) {
        Assert.notNull(listener, "listener");
        serializableListenerList.remove(MoveListener.class, listener);
    }

    // -----------------------------------------------------------

    /**
     * リスナー登録数の確認用フックです。このクラスでは何もしません。
     * 
     * @param listenerClass
     */
    void checkListenerCount(Class listenerClass) {
        // No-op hook called after each transient registration; being package-private, only
        // subclasses in this package can override it.
        ;
    }

    /**
     * シリアライズ可能リスナー登録数の確認用フックです。このクラスでは何もしません。
     * 
     * @param listenerClass
     */
    void checkSerializableListenerCount(Class listenerClass) {
        // No-op hook called after each serializable registration and after
        // removeSerializableFieldValueChangeListener.
        ;
    }

    /**
     * @return ルートのコンテナから自身までのパス
     */
    public final ClientModel[] getPath() {
        // The path is the container's getContainerPath with this model appended. Example: a
        // container path of length 2 yields a 3-element array ending in this model.
        if (getContainer() != null) {
            ClientContainerModel[] containerPath = getContainer()
                    .getContainerPath();
            ClientModel[] path = new ClientModel[containerPath.length + 1];
            System.arraycopy(containerPath, 0, path, 0, containerPath.length);
            path[path.length - 1] = this;
            return path;
        } else {
            return new ClientModel[]{this}; // コンテナに属していない場合は自身のみ
        }
    }

	public boolean isRecycled() {
		return recycled;
	}

	public void setRecycled(boolean b) {
		recycled = b;
	}

}
