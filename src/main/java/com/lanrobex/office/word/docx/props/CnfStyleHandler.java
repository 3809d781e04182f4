/*
 * Turns the val attribute of a cnfStyle element into an int bitmask for a CnfStyleConsumer, which
 * is held by weak reference. A missing or empty val sends 0. A value of exactly 12 characters
 * sends one bit per character, with the first character in bit 11. A value of any other length
 * sends nothing.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public class CnfStyleHandler extends OOXMLElementHandler {

    protected WeakReference<CnfStyleConsumer> consumerRef;

    public CnfStyleHandler(CnfStyleConsumer consumer) {
        super("cnfStyle");
        if (consumer != null) {
            consumerRef = new WeakReference<CnfStyleConsumer>(consumer);
        }
    }

    @Override
    protected void endElement(OOXMLParser handler)
            throws OOXMLException {
        super.endElement(handler);

    }

    @Override
    public void startElement(String name, Attributes attributes, OOXMLParser handler)
            throws OOXMLException {
        super.startElement(name, attributes, handler);
        String cnfStyle = getAttribute(attributes, "val", handler);

        // Missing and empty values both clear all flags rather than leaving the consumer
        // unchanged.
        if (cnfStyle == null || cnfStyle.length() == 0) {
            consumerRef.get().setCnfStyleBits(0);
            return;
        }

        // Pack the 12 flag characters into bits, first character highest.
        if (cnfStyle.length() == 12) {
            int bits = 0;

            // Each pass shifts left, then sets bit 0 when the character is '1'; any other
            // character leaves a 0 bit. Example: "100000000001" gives 2048 + 1 = 2049.
            for (int i = 0; i < 12; i++) {
                bits = bits << 1;
                if (cnfStyle.charAt(i) == '1') {
                    bits = bits | 0x00000001;
                }
            }

            consumerRef.get().setCnfStyleBits(bits);
            return;
        }
    }

    /**
     * Interface for element which can be assigned a conditional format bits.
     */
    public interface CnfStyleConsumer {
        public void setCnfStyleBits(int bits);
    }

}
