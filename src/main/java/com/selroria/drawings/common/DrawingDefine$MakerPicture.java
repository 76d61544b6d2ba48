package com.selroria.drawings.common;

/**
 * Text marker that also carries two picture file names, both initially null.
 */
public class DrawingDefine$MakerPicture extends DrawingDefine$MakerText
{
    public String normalPicFileName;
    public String selPicFileName;
}
