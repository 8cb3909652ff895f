package com.bridavio.mobile.affairstandardprocessor.model;

/**
 * @desc: 返回选中节点的callback
 *
 */
public interface SPCallback {
    
    /**
     * 返回选中的node
     */
    void getNodes(SPEventNode node);

}
