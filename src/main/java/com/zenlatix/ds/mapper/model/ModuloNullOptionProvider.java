package com.zenlatix.ds.mapper.model;

/**
 * 剰余ロジックの NULL オプションプロバイダ。
 * 設定は ArithmeticNullOptionProvider と同じ。
 */
public class ModuloNullOptionProvider extends ArithmeticNullOptionProvider {
    /**
     * The constructor is package-private, and all behaviour is inherited.
     */
    ModuloNullOptionProvider() { 
        super();
    }
}
