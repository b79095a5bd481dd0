/*
 * Lists the webcams of one source. afterViews binds the adapter and click listener, points
 * WebcamManager at the fragment's sourceId and starts a load. load shows the loading state and
 * asks the manager for the list, with this fragment as the callback. Results replace the adapter's
 * whole content on the UI thread, and an empty list gives the EMPTY state. A tap opens a web page
 * for a LIVECAM item, or otherwise WebcamImageFragment with the item.
 */
package fr.zenberel.modules.webcam.ui;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.webcam.core.WebcamManager;
import fr.zenberel.modules.webcam.core.model.WebcamItem;
import fr.zenberel.modules.webcam.core.model.WebcamType;
import fr.zenberel.modules.webcam.ui.adapter.WebcamAdapter;

import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.joda.time.DateTime;

/**
 * The webcams of a webcam source ({@code GET modulewebcam/{id}}): a tap shows the webcam's picture, or a live webcam's page.
 */
@EFragment
public class WebcamListFragment extends BaseRecyclerViewFragment implements ApiCache.Callback<List<WebcamItem>>,
        ArrayListRecyclerAdapter.OnClickListener<WebcamItem> {

    private final WebcamManager webcamManager = new WebcamManager();
    private final WebcamAdapter adapter = new WebcamAdapter();

    @Override
    protected void afterViews() {
        // setSourceId comes before load, so the first request already targets this fragment's
        // source.
        webcamManager.setSourceId(sourceId);
        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(this);
        load(CacheStrategy.ASYNC_IF_NEEDED);
    }

    @Override
    protected void load(int cacheStrategy) {
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);
        webcamManager.getWebcams(cacheStrategy, this);
    }

    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void onDataRetrieved(List<WebcamItem> webcams, DateTime expirationDate, boolean wasInCache, Exception error) {
        adapter.replaceAll(webcams);
        // replaceAll drops the previous rows, so a refresh with an empty list clears the screen
        // and shows EMPTY.
        stateDelegate.setState(webcams.isEmpty() ? UIStateDelegate.UIState.EMPTY : UIStateDelegate.UIState.DATA);
    }

    @Override
    public void onDataNotRetrieved(final Exception error) {
        // The failure may be reported off the UI thread, so the error state is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stateDelegate.error(error);
            }
        });
    }

    @Override
    public void onItemClick(int position, WebcamItem item) {
        // LIVECAM items open as a web page at their highest-definition URL. Every other type opens
        // the full-screen picture, passed as webcamItem so the image fragment needs no second
        // request for the webcam.
        if (item.getType() == WebcamType.LIVECAM) {
            showUi(Config.getWeb(item.getName(), item.getHighestDefinitionUrl()), 0);
        } else {
            showUi(WebcamImageFragment_.builder().webcamItem(item).overrideTitle(item.getName()), 0);
        }
    }
}
