/*
 * Abstract base for code that lays out boxes for a BoxesModel and works out the TextRange a change
 * affects. The model is held only through a weak reference set by attachModel, so getDocument and
 * the paragraph helpers need attachModel to have been called and the model still reachable;
 * otherwise they throw NullPointerException. Paragraph bounds come from the paragraph property
 * runs of the TextDocument.
 */
package com.lanrobex.office.word.box;

import com.lanrobex.office.word.formatting.PropertyType;
import com.lanrobex.office.word.layout.geometry.TextRange;
import com.lanrobex.office.word.model.TextDocument;

import java.lang.ref.WeakReference;

public abstract class BoxProvider {
	
	public boolean invalidated;
	
    public abstract void layoutBoxes();

    public abstract TextRange computeRange(int textPos, int start, int length);
    
    protected WeakReference<BoxesModel> model;


    
    public void attachModel(BoxesModel boxesModel) {
        model = new WeakReference<>(boxesModel);
    }

    
    /**
     * Start offset of the paragraph property run that holds textPos.
     */
    protected final int getParagraphPropertyStart(int textPos) {
    	TextDocument doc = getDocument();
        return doc.findRangeStart(textPos, PropertyType.paragraphProperties);
    }
    /**
     * End is textPos plus the count the document reports at textPos for paragraph properties; for
     * example, textPos 10 with a count of 5 gives 15.
     */
    protected final int getParagraphPropertyEnd(int textPos) {
    	TextDocument doc = getDocument();
    	return textPos + doc.countAt(textPos, PropertyType.paragraphProperties);
    }

    protected final TextDocument getDocument() {
        return model.get().textDocument;
    }

    public interface TaskListener {
        boolean isCanceled();

        void onError(Throwable t);

        void onStart();

        void onComplete();
    }
}
