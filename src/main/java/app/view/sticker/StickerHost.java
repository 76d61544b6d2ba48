/*
 * Combines the overlay contract with the layer contract for views hosting stickers, adding no
 * members.
 */
package app.view.sticker;

public interface StickerHost extends StickerOverlay, app.view.layer.StickerLayer {
}
