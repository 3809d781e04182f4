package com.lanrobex.office.word;

import android.os.SystemClock;

import com.lanrobex.office.util.IntHolder;
import com.lanrobex.office.word.model.EditorSession;
import com.lanrobex.office.word.model.TextDocument;
import com.lanrobex.office.word.formatting.ListPropertiesGetter;
import com.lanrobex.office.word.formatting.ParagraphPropertyResolver;
import com.lanrobex.office.word.formatting.PropertyType;
import com.lanrobex.office.word.render.ListNumbering;
import com.lanrobex.office.word.box.BoxesModel;
import com.lanrobex.office.word.table.BaseBox;
import com.lanrobex.office.word.table.BoxIterator;
import com.lanrobex.office.word.table.ListItemInfo;
import com.lanrobex.office.word.table.RowBox;

import java.util.List;

/**
 * A document scanner.
 */
public class ScanCollector {
    /**
     * Roughly how many characters are counted between progress notifications.
     */
    private static final int NOTIFY_INTERVAL = 2000;
    /**
     * With no listener attached, the scan is postponed so that bursts of edits start only one
     * pass.
     */
    private static final long IDLE_DELAY_MS = 10000L;

    /**
     * The progress listener
     */
    private ScanListener listener;
    /**
     * The document counter
     */
    private final WordCounter stats = new WordCounter();
    /**
     * The time (in {@link SystemClock#elapsedRealtime()} time), at which scanning should next be started,
     * or a negative value if no scan is scheduled.
     */
    private long nextScanTime;
    /**
     * The current scanner thread.
     */
    private ScanThread scanThread;

    private final TextDocument document;
    private final BoxesModel boxesModel;

    public ScanCollector(TextDocument document, BoxesModel boxesModel) {
        this.document = document;
        this.boxesModel = boxesModel;
    }

    /**
     * Get the current counter.
     *
     * @return A counter
     */
    public WordCounter getStatistics() {
        return stats;
    }

    /**
     * Returns the list label text laid out for a paragraph.
     *
     * @param props The paragraph
     * @return The list label text, or the empty string.
     */
    private String getParagraphText(ParagraphPropertyResolver props) {
        String listtext = "";
        // The last iterator in the path is at the box holding the paragraph start.
        List<BoxIterator> path = boxesModel.getBoxPath(props.getStartCp(), null);
        int length = path.size();
        if (length > 0) {
            BoxIterator it = path.get(length - 1);
            if (it.hasNext()) {
                BaseBox next = it.current();
                // type 0 is a row box
                if (next.getType() == 0) {
                    RowBox rowBox = (RowBox) next;
                    ListItemInfo info = rowBox.getListItemInfo();
                    if (info != null) {
                        String text = ListNumbering.formatListText(document.getStory(), info, props);
                        if (text != null) {
                            listtext = text;
                        }
                    }
                }
            }
        }
        return listtext;
    }

    /**
     * Counts the row boxes that start inside the paragraph [start, start + length).
     */
    private int countRows(int start, int length) {
        int rows = 0;
        IntHolder offsetInBox = new IntHolder();
        List<BoxIterator> path = boxesModel.getBoxPath(start, offsetInBox);
        int size = path.size();
        if (size > 0) {
            BoxIterator it = path.get(size - 1);
            int offset = start - offsetInBox.value;
            while (it.hasNext() && offset < start + length) {
                BaseBox box = it.next();
                if (box.getType() == 0) {
                    rows++;
                }
                offset += box.getLength();
            }
        }
        return rows;
    }

    /**
     * Notify any listeners (if applicable) that scanning is progressing.
     */
    private void notifyListener() {
        ScanListener currentListener;
        synchronized (stats) {
            currentListener = listener;
        }
        // The listener is read under the lock but called outside it, on the scan thread.
        if (currentListener != null)
            currentListener.onUpdate(stats);
    }

    /**
     * Reset the scanner and schedule a new scan, delayed when no listener is attached.
     */
    public void reset() {
        synchronized (stats) {
            scheduleAt(listener == null ? IDLE_DELAY_MS : 0);
        }
    }

    /**
     * Reset the scanner and start scanning at a given interval.
     *
     * @param delay The delay after which to start scanning, in milliseconds.
     *              Pass zero to start immediately.
     */
    private void scheduleAt(long delay) {
        // A negative nextScanTime means that no scan is scheduled, so the delay must not push it
        // below zero.
        if (delay < 0)
            throw new AssertionError();
        synchronized (stats) {
            nextScanTime = SystemClock.elapsedRealtime() + delay;
            // This wakes the scan thread so it rereads nextScanTime; during a pass it also makes
            // the current pass stop.
            stats.notifyAll();
        }
    }

    /**
     * Set the scanner's progress listener.
     *
     * @param listener The new progress listener
     */
    public void setListener(ScanListener listener) {
        synchronized (stats) {
            // If a scan is pending (nextScanTime >= 0), it is moved to now once someone listens.
            this.listener = listener;

            // A scan is pending: start it right away now that someone listens.
            if (listener != null && nextScanTime >= 0)
                scheduleAt(0);
        }
    }

    /**
     * Kicks off the scanner.
     */
    public void start() {
        synchronized (stats) {
            scanThread = new ScanThread();
            scheduleAt(0);
        }
        // A later start() replaces scanThread, so the older thread exits at its next identity
        // check.
        new Thread(scanThread).start();
    }

    /**
     * Stops the scanner.
     */
    public void stop() {
        synchronized (stats) {
            // A cleared scanThread makes the running thread return at its next check; notifyAll
            // wakes it if it is waiting.
            scanThread = null;
            stats.notifyAll();
        }
    }

    /**
     * A callback interface when updating a document's scanning progress.
     *
     */
    public interface ScanListener {
        /**
         * When an update is received. This listener may be called from another thread.
         */
        void onUpdate(WordCounter stats);
    }

    /*
     * The background scan: waits until nextScanTime, then counts the whole document.
     * A newly scheduled scan restarts the counting; the thread quits once scanThread
     * no longer refers to it.
     */
    private class ScanThread implements Runnable {
        @Override
        public void run() {
            while (true) {
                if (this != scanThread)
                    return;

                if (nextScanTime >= 0) {
                    // The clock is reread after each wait because a wait can end early on notify
                    // or be extended by a new schedule.
                    for (long t = SystemClock.elapsedRealtime(); t < nextScanTime; t = SystemClock.elapsedRealtime()) {
                        synchronized (stats) {
                            try {
                                // rechecked under the lock: wait(0) would never end
                                if (t < nextScanTime)
                                    stats.wait(nextScanTime - t);
                            } catch (InterruptedException e) {
                            }
                        }
                        if (this != scanThread)
                            return;
                    }
                    // This claims the scheduled scan. Any scheduleAt() during the pass sets the
                    // time again, which aborts the pass and restarts counting.
                    nextScanTime = -1;
                } else {
                    synchronized (stats) {
                        try {
                            if (nextScanTime < 0)
                                stats.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                    if (this != scanThread)
                        return;
                    continue;
                }

                synchronized (stats) {
                    stats.reset();
                }
                notifyListener();
                ParagraphPropertyResolver props = new ParagraphPropertyResolver();

                int notifyInterval = NOTIFY_INTERVAL;
                int cp = 0;
                int docLen = document.length();
                EditorSession session = document.getStory();
                while (cp < docLen) {
                    // The run lengths from cp. Equal paragraph and section lengths mean this
                    // paragraph closes a section, which counts as a page.
                    int paraLen = document.countAt(cp, PropertyType.paragraphProperties);
                    int sectionLen = document.countAt(cp, PropertyType.sectionProperties);
                    if (this != scanThread)
                        return;
                    if (nextScanTime >= 0)
                        break;

                    synchronized (stats) {
                        stats.resetWordLength();
                    }

                    props.loadParagraph(session, document, cp);
                    ListPropertiesGetter listPropertiesGetter = props.getListPropertiesGetter();
                    if (listPropertiesGetter != null) {
                    String listRend = getParagraphText(props);
                    int suffix = listPropertiesGetter.getTrailingCharacter();
                        if (this == scanThread) {
                            if (nextScanTime >= 0)
                                break;
                            synchronized (stats) {
                                stats.addSpan(listRend, suffix);
                            }
                            notifyInterval -= listRend.length();
                            if (notifyInterval <= 0) {
                                // The overshoot is carried over; for example, 50 left with a
                                // 120-character label gives -70 % 2000 + 2000 = 1930.
                                notifyInterval = notifyInterval % NOTIFY_INTERVAL + NOTIFY_INTERVAL;
                                notifyListener();
                            }
                        }
                    }

                    // The paragraph mark itself is excluded from the text; endParagraph() accounts
                    // for it and cp += 1 steps over it.
                    int end = cp + paraLen - 1;
                    while (cp < end) {
                        // Chunks never exceed notifyInterval, so it reaches exactly 0 and the == 0
                        // test below holds.
                        int len = Math.min(end - cp, notifyInterval);
                        CharSequence s =  document.getTextRange(cp, len);
                        if (nextScanTime >= 0)
                            break;
                        synchronized (stats) {
                             stats.addText(s);
                        }
                        notifyInterval -= len;
                        if (notifyInterval == 0) {
                            notifyInterval = NOTIFY_INTERVAL;
                            notifyListener();
                        }
                        cp += len;
                    }

                    if (this != scanThread)
                        return;
                    if (nextScanTime >= 0)
                        break;
                    synchronized (stats) {
                        if (sectionLen == paraLen)
                            stats.setPageCount(stats.getPageCount() + 1);
                        stats.endParagraph();
                    }
                    int rows = countRows(cp - paraLen + 1, paraLen);
                    synchronized (stats) {
                        stats.addLines(rows);
                    }
                    cp += 1;
                }

                // the scan reached the end unless it was rescheduled or stopped
                if (this == scanThread && nextScanTime < 0) {
                    synchronized (stats) {
                        stats.finish();
                    }
                    notifyListener();
                }
            }
        }
    }
}
