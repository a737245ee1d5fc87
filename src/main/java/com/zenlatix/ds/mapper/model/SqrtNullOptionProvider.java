/*
 * Declares the null-option choices for the square-root logic: compat is the default, exception and
 * conversion may be chosen, and exclusion and unique may not.
 */
package com.zenlatix.ds.mapper.model;

/**
 * SQRT ロジックの NULL オプションプロバイダ。
 * 既定値は互換。例外と変換を選択でき、除外と一意は選択できない。
 */
public class SqrtNullOptionProvider extends NullOptionType.Provider {
    /**
     * The package-private constructor allows instances to be created only within this package.
     */
    SqrtNullOptionProvider() { 
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NullOptionType.Enum getDefault() {
        return NullOptionType.Enum.COMPAT;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isExceptionEnabled() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isConversionEnabled() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isExclusionEnabled() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isUniqueEnabled() {
        return false;
    }
}
