/*
 * Holds fixed-size data records, each with a start and an end position, and converts between that
 * list and its stored layout. The layout stores all positions first, with one more position than
 * there are records, and then the data blocks in order. One constructor parses that layout from a
 * stream, and the other starts empty for nodes added with addNode. toByteArray writes the layout
 * back.
 */
package com.lanrobex.office.word.sprm;

import java.io.IOException;
import java.util.ArrayList;

import com.lanrobex.office.util.LittleEndianBytes;
import com.lanrobex.office.word.reader.DocumentStream;

public class PropertyPlex
{

    private ArrayList nodes;
    /**
     * Entry count computed while parsing, which length() returns; it stays 0 after the empty
     * constructor and does not grow with addNode.
     */
    private int count;
    private int dataSize;

    public PropertyPlex(int dataSize)
    {
        nodes = new ArrayList();
        this.dataSize = dataSize;
    }

    public PropertyPlex(DocumentStream is, int plexSize, int dataSize)
        throws IOException
    {
        // each entry holds a 4-byte position and its data; one extra position closes the list
        count = Math.max(0, (plexSize - 4) / (dataSize + 4));
        this.dataSize = dataSize;
        nodes = new ArrayList();
        int positions[] = new int[count + 1];
        // All positions are read before any data because the layout stores them first; record i
        // spans positions[i] to positions[i + 1].
        for(int i = 0; count > 0 && i <= count; i++)
            positions[i] = is.getInt();
        for(int i = 0; i < count; i++)
            nodes.add(new ByteArrayRecord(positions[i], positions[i + 1], is.readBytes(dataSize)));

    }

    public void addNode(ByteArrayRecord node)
    {
        nodes.add(node);
    }

    public ByteArrayRecord getNode(int index)
    {
        return (ByteArrayRecord)nodes.get(index);
    }

    private ByteArrayRecord readNode(DocumentStream is)
        throws IOException
    {
        return new ByteArrayRecord(is.getInt(), is.getInt(), is.readBytes(dataSize));
    }

    public int length()
    {
        return count;
    }

    public byte[] toByteArray()
    {
        int nodeSize = nodes.size();
        // With 2 nodes and dataSize 8, the data starts at byte 12 and the array is 28 bytes long.
        int baseOffset = (nodeSize + 1) * 4;
        byte answer[] = new byte[baseOffset + dataSize * nodeSize];
        ByteArrayRecord node = null;
        int i = 0;
        do
        {
            if(i >= nodeSize)
                break;
            node = (ByteArrayRecord)nodes.get(i);
            LittleEndianBytes.writeInt(answer, i * 4, node.getStart());
            // Each node must hold at least dataSize bytes, or arraycopy throws.
            System.arraycopy(node.getBytes(), 0, answer, baseOffset + i * dataSize, dataSize);
            i++;
        } while(true);
        // The closing position is the end of the last node; an empty plex keeps 0 there.
        if(node != null)
            LittleEndianBytes.writeInt(answer, nodeSize * 4, node.getEnd());
        return answer;
    }
}
