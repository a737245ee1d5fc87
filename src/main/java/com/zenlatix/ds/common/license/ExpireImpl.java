/*
 * Mutable licence period whose start and end strings both default to empty; toString joins them as
 * start-end.
 */
package com.zenlatix.ds.common.license;

public class ExpireImpl implements Expire {

    private static final long serialVersionUID = 1L;

    private String start = "";

    private String end = "";

    @Override
    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    @Override
    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    /**
     * Null and the empty default both mean no start is set; hasEnd applies the same rule to end.
     */
    public boolean hasStart() {
        return start != null && !start.equals("");
    }

    public boolean hasEnd() {
        return end != null && !end.equals("");
    }

    @Override
    public String toString() {
        return start + "-" + end;
    }
}
