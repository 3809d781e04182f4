/*
 * Base for a value tied to a start and end position range. It moves ranges when positions are
 * removed, orders nodes by their end position, and counts two nodes as equal when both range and
 * value match.
 */
package com.lanrobex.office.word.sprm;

import java.util.Arrays;

public abstract class RangeNode
    implements Cloneable, Comparable
{

    private int start;
    private int end;
    protected Object value;

    protected RangeNode(int setstart, int setend, Object setvalue)
    {
        start = setstart;
        end = setend;
        value = setvalue;
        // A negative start is logged and clamped to zero; end is kept as given.
        if(start < 0)
        {
            System.err.println((new StringBuilder("A property claimed to start before zero, at ")).append(start).append("! Resetting it to zero, and hoping for the best").toString());
            start = 0;
        }
    }

    /**
     * Updates the range after offsetAmount positions are removed at offsetFrom. Ranges ending at
     * or before offsetFrom are untouched, ranges starting at or after the removed span shift left,
     * and overlapping ranges are trimmed. Example: 10 to 30 with 5 removed at 15 becomes 10 to 25.
     */
    public void adjustRange(int offsetFrom, int offsetAmount)
    {
        int endBefore = offsetFrom + offsetAmount;
        if(end > offsetFrom)
            if(start >= endBefore)
            {
                end -= offsetAmount;
                start -= offsetAmount;
            } else
            {
                int offsetTo = offsetFrom;
                if(endBefore < end)
                    offsetTo = end - offsetAmount;
                end = offsetTo;
                start = Math.min(offsetFrom, start);
            }
    }

    @Override
    public Object clone()
        throws CloneNotSupportedException
    {
        return super.clone();
    }

    @Override
    public synchronized int compareTo(Object sp)
    {
        return compareRange((RangeNode)sp);
    }

    /**
     * Orders by end only, so nodes with different starts but the same end compare as 0.
     */
    public int compareRange(RangeNode sp)
    {
        int end2 = sp.getEnd();
        if(end != end2)
        {
            return end < end2 ? -1 : 1;
        } else
        {
            return 0;
        }
    }

    @Override
    public boolean equals(Object o)
    {
        // o must be a RangeNode. Byte-array values compare by content, and other values use their
        // own equals.
        if(!sameRange(o))
            return false;
        Object otherValue = ((RangeNode)o).value;
        if((otherValue instanceof byte[]) && (value instanceof byte[]))
            return Arrays.equals((byte[])otherValue, (byte[])value);
        return value.equals(otherValue);
    }

    public int getEnd()
    {
        return end;
    }

    public int getStart()
    {
        return start;
    }

    protected boolean sameRange(Object o)
    {
        boolean result = false;
        if(((RangeNode)o).getStart() == start && ((RangeNode)o).getEnd() == end)
            result = true;
        return result;
    }

    public void setEnd(int end)
    {
        this.end = end;
    }

    public void setStart(int start)
    {
        this.start = start;
    }
}
