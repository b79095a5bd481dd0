/*
 * Renders an article's videos as a list block. When the article has videos and the stub is still
 * available, the stub is inflated once and one row per video is appended to it. Each row shows a
 * thumbnail and a name, and opens that video's UI when tapped.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.Video;
import fr.zenberel.modules.common.utils.CollectionUtils;

import java.util.List;

public class VideoDelegate extends BlockDelegate {
    public VideoDelegate(Article article, ViewStub stub) {
        super(article, stub);
    }

    @Override
    public void init(Context context) {
        final List<Video> videos = article.getVideos();
        // With no videos or no stub reference, nothing is inflated and the block stays absent.
        if (CollectionUtils.hasItems(videos) && null != viewStub) {
            ViewStub stub = viewStub.get();
            if (stub == null) {
                return;
            }

            ViewGroup container = (ViewGroup) stub.inflate();

            TextView textView = container.findViewById(R.id.header);
            applySectionStyle(textView, R.string.article_section_video);

            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            for (final Video video : videos) {
                // attachToRoot is false, so the row gets the container's layout params without
                // being added yet. It is added explicitly at the end of each pass.
                View itemView = inflater.inflate(R.layout.lp_article_video_item, container, false);
                // Each listener captures its own loop variable, so a tap opens the screen built
                // for that row's video.
                itemView.setOnClickListener(view ->
                        Config.showUi(view.getContext(),
                                Config.getInstance().getDataModelUi(view.getContext(), video, null)));

                // fit().centerCrop() scales the thumbnail to fill the ImageView's measured size
                // and crops the overflow.
                Picasso.get().load(video.getThumbnail())
                        .fit().centerCrop()
                        .into((ImageView) itemView.findViewById(R.id.thumbnail));

                ((TextView) itemView.findViewById(R.id.title)).setText(video.getName());
                container.addView(itemView);
            }
        }
    }
}
