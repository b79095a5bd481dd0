/*
 * Lists the videos of one playlist and plays a video when it is tapped. afterViews binds the
 * adapter and calls load. load picks the request from platform and playlistId, and the callbacks
 * fill the list and set the UI state. The common_list_fragment layout named here is the one
 * inflated when the base class supplies no view.
 */
package fr.zenberel.modules.video.ui;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.ui.WebViewFragment_;
import fr.zenberel.modules.video.core.VideoManager;
import fr.zenberel.modules.video.core.model.Video;
import fr.zenberel.modules.video.ui.adapter.PlaylistAdapter;

import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.joda.time.DateTime;

@EFragment(resName = "common_list_fragment")
public class PlaylistFragment extends BaseRecyclerViewFragment implements ApiCache.Callback<List<Video>>, ArrayListRecyclerAdapter.OnClickListener<Video> {

    /**
     * Read from the "playlistId" bundle entry in onCreate, which ChannelFragment fills from the
     * tapped playlist's id.
     */
    @FragmentArg("playlistId")
    String playlistId;
    @FragmentArg("platform")
    String platform;

    private VideoManager videoManager = new VideoManager();
    private final PlaylistAdapter adapter = new PlaylistAdapter();

    @Override
    protected void afterViews() {
        // The manager needs sourceId before load issues any request through it.
        videoManager.setSourceId(sourceId);
        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(this);
        load(CacheStrategy.ASYNC_IF_NEEDED);
    }

    @Override
    protected void load(int cacheStrategy) {
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);

        // Only exact lowercase matches start a request. Any other platform value leaves the screen
        // in LOADING.
        if ("youtube".equals(platform))
            videoManager.retrieveYoutubePlaylistInfos(playlistId, this);

        if ("dailymotion".equals(platform))
            videoManager.retrieveDailymotionPlaylistInfos(playlistId, this);
    }

    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void onDataRetrieved(List<Video> data, DateTime expirationDate, boolean isUpToDate, Exception fetchError) {
        adapter.replaceAll(data);
        // A non-empty list gives DATA and an empty one gives EMPTY. A null list would throw on
        // size().
        stateDelegate.setState(data.size() > 0 ? UIStateDelegate.UIState.DATA : UIStateDelegate.UIState.EMPTY);
    }

    @Override
    public void onDataNotRetrieved(Exception error) {
        stateDelegate.error(error);
    }

    @Override
    public void onItemClick(int position, Video item) {
        // The choice uses the video's own platform field, not this fragment's argument.
        // "dailymotion" opens the video's URL in a web view. Anything else, null included, starts
        // the video activity with the video id.
        if ("dailymotion".equals(item.getPlateforme()))
            startFragment(WebViewFragment_.builder().url(item.getURL()));
        else
            VideoYoutubeActivity_.intent(getActivity()).videoId(item.getVideoId()).start();
    }
}
