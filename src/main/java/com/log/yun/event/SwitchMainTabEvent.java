/*
 * Carries a main-tab index, fixed at construction and read back unchanged.
 */
package com.log.yun.event;

public class SwitchMainTabEvent {
    
    private int index = 0;
    
    public SwitchMainTabEvent(int index) {
        this.index = index;
    }
    
    public int getIndex() {
        return index;
    }
}
