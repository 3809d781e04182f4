/*
 * Walks a TextDocument from a position, keeping the current group of runs together with paragraph
 * and line context. seek must run first: it sets the position, loads paragraph and line info, and
 * opens a run iterator up to the document end. Each advance then moves to the next boundary and
 * sets runChanged, paragraphChanged and lineChanged, so callers know which context to re-read.
 * Index i of the three vectors gives one run and its two flags.
 */
package com.lanrobex.office.word.model;

import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.ListInfo;
import com.lanrobex.office.word.formatting.ParagraphPropertyResolver;
import com.lanrobex.office.word.textnode.GroupIterator;
import com.lanrobex.office.word.textnode.IndexedIterator;

import java.util.Vector;

public class RunTracker implements RunList {

	/**
	 * The three vectors are filled together in loadRuns and stay null until a seek finds runs,
	 * which is why size checks for null.
	 */
	private Vector runs;
	private Vector firstFlags;
	private Vector lastFlags;
	
	/**
	 * Yields run groups from getRunsRange, and each next() is cast to a GroupIterator.
	 */
	private IndexedIterator iterator;
	
	private boolean runChanged;
	private boolean paragraphChanged;
	private boolean lineChanged;
	private int position;

	private ParagraphPropertyResolver paragraphTracker = new ParagraphPropertyResolver();
	private ListInfo lineTracker = new ListInfo();

    private TextDocument document;
	
	public RunTracker(TextDocument document) {
        this.document = document;
	}
	
	@Override
	public ElementProperties getRun(int i) {
		return (ElementProperties) runs.elementAt(i);
	}

	@Override
	public int size() {
		int count = 0;
		if(null != runs) {
			count = runs.size();
		}
		return count; 
	}
	
	public ParagraphPropertyResolver getParagraphTracker() {
		return paragraphTracker;
	}
	
	public ListInfo getLineTracker() {
		return lineTracker;
	}

    public TextDocument getDocument() {
        return document;
    }
	
	public int getPosition() {
		return position;
	}
	
	/**
	 * When there is no iterator or no group left, the lists are emptied rather than discarded.
	 */
	private void refreshLists() {
		if (null == iterator || !iterator.hasNext()) {
			if (null != runs) {
				runs.removeAllElements();
				lastFlags.removeAllElements();
				firstFlags.removeAllElements();
			}
			return;
		}
		
		if (null == runs) {
			runs = new Vector();
			lastFlags = new Vector();
			firstFlags = new Vector();
		}		
		loadRuns();
	}

	private void updateParagraph() {
		paragraphTracker.loadParagraph(document.getStory(), document, position);
	}
	
	private void updateLine() {
		lineTracker.update(document.getStory(), document, position);
	}
	
	@Override
	public boolean isFirstFlag(int i) {
		return (Boolean) firstFlags.elementAt(i);
	}

	@Override
	public boolean isLastFlag(int i) {
		return (Boolean) lastFlags.elementAt(i);
	}

	public boolean isRunChanged() {
		return runChanged;
	}
	
	public boolean isParagraphChanged() {
		return paragraphChanged;
	}
	
	public boolean isLineChanged() {
		return lineChanged;
	}
	
	/**
	 * Moves to the next boundary: one past the nearer of the paragraph and line end, or the next
	 * run start if that comes first. Example: paragraph ends at 40, line at 25, next run at 20
	 * gives position 20 with only runChanged set.
	 */
	public void advance() {
		int paragraph = paragraphTracker.getEndCp();
		int line = lineTracker.getSpanEnd();	
		// MAX_VALUE stands for "no more runs", so runChanged stays false at the end of the document.
		int run = Integer.MAX_VALUE;
		if(null != iterator && iterator.hasNext()) {
			run = iterator.getIndex();
		}
		// The +1 places position just past whichever end comes first. For example, with paragraph
		// end 40, line end 25 and next run at 30, position becomes 26: runChanged is false,
		// lineChanged is true and the paragraph is kept.
		position = Math.min(paragraph, line) + 1;
		runChanged = run <= position;
		if (runChanged) {
			position = run;
			loadRuns();
		}
		paragraphChanged = position > paragraph;
		if (paragraphChanged) {
			updateParagraph();
		}
		lineChanged = !(position <= line);
		if (lineChanged) {
			updateLine();
		}
	}
	
	private void loadRuns() {
		runs.removeAllElements();
		lastFlags.removeAllElements();
		firstFlags.removeAllElements();
		// Consumes one group per call, so the caller must have checked hasNext; both refreshLists
		// and advance do this.
		GroupIterator rangeIterator = (GroupIterator) iterator.next();
		while(rangeIterator.hasNext()) {
			lastFlags.add(rangeIterator.canSkip());
			firstFlags.add(rangeIterator.canRewind());
			runs.add(rangeIterator.next());
		}
	}
	
	public void seek(int pos) {
		position = pos;
		// All three flags are set true so the first reader after a seek treats every context as
		// new.
		paragraphChanged = true;
		updateParagraph();
		lineChanged = true;
		updateLine();
		runChanged = true;
		iterator = document.getRunsRange(pos, document.length());
		refreshLists();
	}
}
