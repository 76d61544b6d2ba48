package app.view.layer;

/**
 * The layer side of a sticker host (see app.view.sticker.StickerHost). No caller uses a member of
 * its own yet, so it declares none.
 */
public interface StickerLayer {
}
