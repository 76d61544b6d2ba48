/*
 * Plain holder pairing a file-list update status with a count and label.
 */
package app.drawing;

import com.selroria.drawings.jobparam.GetDwgFileListEvent;

public class DwgFileUpdate {
    public GetDwgFileListEvent.UpdateStatus status;
    public int count;
    public String label;
}
