package com.zenlatix.ds.mapper.model;

/**
 * マッピングを参照するオブジェクトであることを示すインターフェースである。
 *
 */
public interface MappingReferencer {
    /**
     * 参照先のマッピングを返す。
     * <p>
     * マッピングをそのまま返さない実装で複数のアイコンが同一のマッピングの参照を持つ場合、
     * 同一の Mapping インスタンスを返す必要がある。
     * @return 参照先のマッピング
     */
    Mapping getReferencingMapping();

    /**
     * 参照するマッピングインスタンスを設定する。
     * @param mapping マッピング
     */
    default void setReferencingMapping(Mapping mapping) {
        
    }

    /**
     * 参照先が同一のマッピングかどうかを判定する。
     * 両方が MappingReferencer を実装し、いずれかが共通ロジックを参照している場合のみ比較を行い、
     * それ以外は true を返す。
     * @param o1 比較対象1
     * @param o2 比較対象2
     * @return 参照先が同一のマッピングの場合は true、それ以外は false
     */
    static boolean referencesToSameMapping(Object o1, Object o2) {
        // When the two objects are not both referencers, they count as the same. Only pairs
        // involving a global logic mapping are compared.
        if(o1 instanceof MappingReferencer && o2 instanceof MappingReferencer) {
            MappingReferencer mr1 = (MappingReferencer)o1;
            MappingReferencer mr2 = (MappingReferencer)o2;
            
            if(mr1.referencingToGlobalLogicMapping() || mr2.referencingToGlobalLogicMapping()) {
                Mapping ref1 = mr1.getReferencingMapping();
                Mapping ref2 = mr2.getReferencingMapping();

                // A missing mapping on either side counts as different, even when both are
                // missing.
                if(ref1 == null || ref2 == null) {
                    return false;
                }
                // This is an identity comparison, which is why implementations must return the
                // same Mapping instance.
                return ref1 == ref2;
            }
        }
        return true;
    }
    
    /**
     * 共通ロジックを参照しているかどうかを判定する。
     * @return 共通ロジックを参照している場合は {@code true}、それ以外は {@code false}
     */
    default boolean referencingToGlobalLogicMapping() {
        return LogicMapping.isGlobalLogicMapping(getReferencingMapping());
    }
}
