/*
 * Exposes LBAttachmentView to React Native as the native view RNPhotoView. createViewInstance
 * inflates the view, remembers the ReactContext, and installs a result listener on the current
 * RNRootActivity so picker results reach the view and JavaScript receives PhotoViewSizeChange with
 * the new photo count. The add button opens a choice dialog for camera, album or document picker.
 * The upload command sorts attachments into local photos and path-less items, runs PhotoUploadJob
 * behind the busy indicator, and emits PhotoViewUploadFinished when the job's listener fires. Both
 * events are exported as bubbling events.
 */
package com.RN.viewForRN.RNPhotoView;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;

import core.AppContext;

import com.RN.R;
import com.RN.ui.RNRootActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView;
import com.selroria.mylubancommon.ui.view.attachment.LBPhotoView;

import java.util.Map;

import javax.annotation.Nullable;

import upload.PhotoPickArg;
import upload.PicArg;

public class RNPhotoViewManager extends SimpleViewManager<LBAttachmentView> {

    public static final String REACT_CLASS = "RNPhotoView";
    /**
     * Overwritten by each createViewInstance, so upload events for every view go through the most
     * recently created view's context.
     */
    public ReactContext reactContext ;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public LBAttachmentView createViewInstance(ThemedReactContext context) {
        // Inflate the layout view
        final LBAttachmentView aPhotoView = (LBAttachmentView) LayoutInflater.from(AppContext.getInstance().getCurrentActivity()).inflate(R.layout.rn_attachment, null);
        // The view is inflated from the current activity rather than the themed context, and with
        // no parent.
        reactContext = context;

        ((RNRootActivity) AppContext.getInstance().getCurrentActivity()).setResultListener(new RNRootActivity.ActivityResultListener() {
            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                // Codes 1, 2 and 12 all reach the view; RNRootActivity already drops other codes
                // and non-OK results before calling here.
                switch (requestCode){
                    case 1:
                        aPhotoView.onActivityResult(requestCode,resultCode,data);
                        break;
                    case 2:
                    case 12:
                        aPhotoView.onActivityResult(requestCode,resultCode,data);
                        break;
                    default:
                        break;
                }

                // Sent after every forwarded result; with three attachments JavaScript gets
                // photoNum "3" as a string, targeted at this view's id.
                WritableMap event = Arguments.createMap();
                event.putString("photoNum",String.valueOf(aPhotoView.getAttachment().size()));
                context.getJSModule(RCTEventEmitter.class).receiveEvent(
                        aPhotoView.getId(),
                        "PhotoViewSizeChange",
                        event);
            }
        });
        aPhotoView.setOnOperateListener(new LBAttachmentView.OnOperateListener() {
            @Override
            public void onAdd() {
                aPhotoView.showDefaultItemDialog(new LBPhotoView.OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogInterface dialog, int which) {
                        // Index 0 calls takePhoto, 1 openAlbum and 2 openDocumentPicker; any other
                        // index does nothing.
                        switch (which) {
                            case 0:
                                aPhotoView.takePhoto();
                                break;
                            case 1:
                                aPhotoView.openAlbum();
                                break;
                            case 2:
                                aPhotoView.openDocumentPicker();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }

            // Open, remove and rename callbacks do nothing in this manager.
            @Override
            public void onOpen(AttachmentItem info, int position) {
            }

            @Override
            public void onRemove(AttachmentItem info, int position) {
            }

            @Override
            public void onRename(AttachmentItem info, int position) {
            }
        });
        return aPhotoView;
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // showPhotoEntry maps to 1001 and upload to 1002; receiveCommand acts only on 1002.
        return MapBuilder.of("showPhotoEntry",1001,"upload",1002);
    }

    @Override
    public void receiveCommand(@javax.annotation.Nonnull final LBAttachmentView aPhotoView, int commandId, @Nullable ReadableArray args) {
        switch (commandId) {
            case 1002: {
                PhotoPickArg photoPickArg = new PhotoPickArg();
                // Items with a path become localPhotos for compression and upload; items with an
                // empty path become PicArg entries carrying only the name.
                for (AttachmentItem item:aPhotoView.getAttachment()){
                    if (TextUtils.isEmpty(item.path)){
                        String rnUrl = (item.source instanceof Pair) ? (String)((Pair)item.source).first : (String)item.source;
                        PicArg picArg = new PicArg();
                        picArg.name = item.name;
                        photoPickArg.pictures.add(picArg);
                    }else {
                        photoPickArg.localPhotos.add(item);
                    }
                }
                ((RNRootActivity)AppContext.getInstance().getCurrentActivity()).startJobWithBusyIndicator(new PhotoUploadJob(photoPickArg, new PhotoUploadJob.UploadListener() {
                    @Override
                    public void onUploadFinished(Map<String, FileMetaInfo> map) {
                        // Called from the job's doExecute; always reports "successful" whatever
                        // the map holds, which is null after a cancelled upload.
                        WritableMap event = Arguments.createMap();
                        event.putString("data", "successful");
                        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                                aPhotoView.getId(),
                                "PhotoViewUploadFinished",
                                event);
                    }
                }), "正在提交数据",new DialogInterface.OnCancelListener() {
                    // Cancelling the busy dialog triggers no action here.
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });

                break;
            }
        }
    }

    @Nullable
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Each bubbled registration name equals its event name, so React components receive these
        // events through props of those same names.
        return MapBuilder.builder()
                .put("PhotoViewSizeChange",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "PhotoViewSizeChange")))
                .put("PhotoViewUploadFinished",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "PhotoViewUploadFinished")))

                .build();
    }

}
