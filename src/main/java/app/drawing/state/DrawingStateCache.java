/*
 * In-memory singleton for per-document drawing state. It holds DWG update records and PDF state
 * beans, each keyed by document id, plus one shared flag for DWG changes. Both maps are plain
 * HashMaps without synchronization.
 */
package app.drawing.state;

import app.drawing.DwgFileUpdate;

import com.selroria.drawings.jobparam.PdfDrawingEvent;

import java.util.HashMap;
import java.util.Map;

public class DrawingStateCache {

    private static DrawingStateCache instance = new DrawingStateCache();
    private Map<String, DwgFileUpdate> dwgStates = new HashMap<>();
    private Map<String, PdfDrawingEvent.PdfDrawingStateBean> pdfStates = new HashMap<>();

    private boolean dwgChange;// 是否发生了变化

    public static DrawingStateCache getInstance() {
        return instance;
    }

    public void putDwgState(String docId, DwgFileUpdate dwgStateBean) {
        dwgStates.put(docId, dwgStateBean);
    }

    public DwgFileUpdate getDwgState(String docId) {
        // Returns null for an id that has no stored DWG state.
        return dwgStates.get(docId);
    }

    public void removeDwgState(String docId) {
        if (dwgStates.containsKey(docId)) {
            dwgStates.remove(docId);
        }
    }

    public void putPdfState(String docId, PdfDrawingEvent.PdfDrawingStateBean dwgStateBean) {
        pdfStates.put(docId, dwgStateBean);
    }

    /**
     * For an unknown id, a new bean with NORMAL status is returned but not stored, so each miss
     * gives a fresh object.
     */
    public PdfDrawingEvent.PdfDrawingStateBean getPdfState(String docId) {
        if (pdfStates.containsKey(docId)) {
            return pdfStates.get(docId);
        }
        return new PdfDrawingEvent.PdfDrawingStateBean(PdfDrawingEvent.UpdateStatus.NORMAL);
    }

    public boolean isDwgChange() {
        return dwgChange;
    }

    public void setDwgChange(boolean dwgChange) {
        this.dwgChange = dwgChange;
    }

    /**
     * Clears only the DWG entries; the PDF states and the change flag are kept.
     */
    public void clearDwgStates(){
        dwgStates.clear();
    }
}
