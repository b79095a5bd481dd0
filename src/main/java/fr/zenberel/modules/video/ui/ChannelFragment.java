/*
 * Shows the playlists of one video channel in a list and opens a playlist screen when one is
 * tapped. afterViews binds the adapter and starts a load. load asks VideoManager for the channel
 * picked by the platform and channelId arguments, with this fragment as the callback. The
 * callbacks fill the adapter and move the UI state between loading, data, empty and error.
 */
package fr.zenberel.modules.video.ui;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.video.core.VideoManager;
import fr.zenberel.modules.video.core.model.Playlist;
import fr.zenberel.modules.video.ui.adapter.ChannelAdapter;

import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.joda.time.DateTime;

@EFragment
public class ChannelFragment extends BaseRecyclerViewFragment implements ApiCache.Callback<List<Playlist>>, ArrayListRecyclerAdapter.OnClickListener<Playlist> {

    /**
     * Filled from the "channelId" bundle entry during onCreate, before any load runs.
     */
    @FragmentArg("channelId")
    String channelId;
    @FragmentArg("platform")
    String platform;
    private VideoManager videoManager = new VideoManager();
    private final ChannelAdapter adapter = new ChannelAdapter();

    @Override
    protected void afterViews() {
        // sourceId has to reach the manager before load, because every request below goes through
        // it.
        videoManager.setSourceId(sourceId);
        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(this);
        load(CacheStrategy.ASYNC_IF_NEEDED);
    }

    @Override
    protected void load(int cacheStrategy) {
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);

        // Only the exact lowercase strings match. Any other platform value, null included, starts
        // no request and the state stays LOADING.
        if ("youtube".equals(platform))
            videoManager.retrieveYoutubeChannelInfos(channelId, this);

        if ("dailymotion".equals(platform))
            videoManager.retrieveDailymotionChannelInfos(channelId, this);
    }

    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void onDataRetrieved(List<Playlist> data, DateTime expirationDate, boolean isUpToDate, Exception fetchError) {
        // For example, three playlists give DATA and an empty list gives EMPTY. data must not be
        // null, since size() is called on it.
        adapter.replaceAll(data);
        stateDelegate.setState(data.size() > 0 ? UIStateDelegate.UIState.DATA : UIStateDelegate.UIState.EMPTY);
    }

    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void onDataNotRetrieved(Exception error) {
        stateDelegate.error(error);
    }

    @Override
    public void onItemClick(int position, Playlist item) {
        // The tapped playlist's title becomes the new screen's title. Its id, together with this
        // fragment's platform, decides which playlist that screen loads.
        startFragment(PlaylistFragment_.builder()
                .platform(platform)
                .overrideTitle(item.getTitle())
                .playlistId(item.getId()));
    }
}
