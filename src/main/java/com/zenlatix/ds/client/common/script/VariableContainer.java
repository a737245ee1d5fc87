package com.zenlatix.ds.client.common.script;

import com.zenlatix.ds.script.model.Type;

/**
 * 이름으로 변수의 타입을 조회하는 container.
 *
 */
public interface VariableContainer {

    /**
     * 이름이 name인 변수의 타입을 반환한다.
     * @param name 변수 이름
     * @return 변수의 타입
     */
    Type getVariableType(String name);
}
