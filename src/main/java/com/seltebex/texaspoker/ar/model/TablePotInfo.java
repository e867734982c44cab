/*
 * Holds one pot's id, amount and start byte, all zero until set; TableInfo.getAllPotValue adds up
 * getPotValue across its pot list.
 */
package com.seltebex.texaspoker.ar.model;

public class TablePotInfo {

    private byte m_nPotId;
    private long m_nPotValue;
    private byte m_nPotStartAt;

    public TablePotInfo() {
        m_nPotId = 0;
        m_nPotValue = 0;
        m_nPotStartAt = 0;
    }

    public void setPotId(byte nPotId) {
        m_nPotId = nPotId;
    }

    public byte getPotId() {
        return m_nPotId;
    }

    public void setPotValue(long nPotValue) {
        m_nPotValue = nPotValue;
    }

    public long getPotValue() {
        return m_nPotValue;
    }

}
