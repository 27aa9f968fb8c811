/*
 * Builds Fresco URIs and loads reader pages into a ReaderPageViewHolder. loadImage requests the
 * URL progressively with tap-to-retry. When the final image arrives, the listener sizes the page
 * image to the given content width at the image's aspect ratio, shows it and hides the loading
 * view.
 */
package com.ck101.comics.utils;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ck101.comics.custom.holder.ReaderPageViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.Locale;

public class ImageLoader {

    public static Uri resourceUri(int resourceId) {
        return Uri.parse(String.format(Locale.getDefault(), "res:///%d", resourceId));
    }

    public static Uri toUri(String url) {
        return Uri.parse(url);
    }

    public static void loadImage(String url, final int contentWidth, final ReaderPageViewHolder holder) {

        BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {

                // Without image info the size is unknown, so the holder keeps its loading state.
                if (imageInfo == null) {
                    return;
                }

                int originWidth = imageInfo.getWidth();
                int originHeight = imageInfo.getHeight();

                RecyclerView.LayoutParams holderLayoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                // The row spans the list width and wraps its height, so it follows the image
                // height set below.
                holderLayoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                holderLayoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                holder.itemView.setLayoutParams(holderLayoutParams);

                ViewGroup.LayoutParams imageLayoutParams = holder.pageImage.getLayoutParams();
                imageLayoutParams.width = contentWidth;
                // The height keeps the aspect ratio: a width of 1080 for an 800x1200 image gives
                // 1080*1200/800 = 1620.
                imageLayoutParams.height = (int)((float)(contentWidth*originHeight)/originWidth);
                holder.pageImage.setLayoutParams(imageLayoutParams);

                holder.pageImage.setVisibility(View.VISIBLE);
                holder.loadingView.hide();
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // A failure is only logged; the loading view stays up, and tapping the image can
                // retry the request.
                throwable.printStackTrace();
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

            }
        };

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(toUri(url))
                .setProgressiveRenderingEnabled(true).build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setTapToRetryEnabled(true)
                .setImageRequest(imageRequest).setControllerListener(listener).build();
        // Setting the controller starts the request, and the listener runs as results arrive.
        holder.pageImage.setController(controller);

    }
}
