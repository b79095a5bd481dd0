/*
 * Downloads a remote PDF and displays it. afterViews binds the views, creates the UI state
 * delegate and repository, and starts the download. The repository then calls onDataRetrieved,
 * which renders the bytes, or onDataNotRetrieved, which shows the error state with a retry that
 * reruns loadPDF. The current page survives state save and restore and is used as the default page
 * when rendering. The share menu item depends on kiosk mode: kiosk emails the item by its data id,
 * otherwise the URL and name are shared. The url, name and dataId fields must be filled in before
 * the view is created.
 */
package fr.zenberel.components.pdf;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.link.LinkHandler;
import com.github.barteksc.pdfviewer.model.LinkTapEvent;

import fr.zenberel.components.pdf.core.rest.PdfRepository;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ShareUtils;

import org.joda.time.DateTime;

/**
 * Module being able to display a distant PDF.
 */
public class PDFFragment extends AbstractModuleFragment implements LinkHandler, ApiCache.Callback<byte[]> {


    /**
     * Bundle key under which the current page survives recreation.
     */
    private static final String CURRENT_PAGE_STATE = "CURRENT_PAGE_STATE";
    protected View loading, empty, error, retryButton, pdfContainer, loadingLayout,
            pdfData, buttonBar;

    protected ProgressBar horizontalProgressBar;

    protected TextView loadingText;

    protected PDFView pdfView;

    protected String url, name;

    private PdfRepository pdfRepository;
    private UIStateDelegate stateDelegate;
    /**
     * Used only in kiosk mode; when it is null, kiosk mode adds no share item.
     */
    protected Long dataId;
    /**
     * Page index handed to defaultPage; it is restored from saved state and refreshed before
     * leaving for an external link.
     */
    private int currentPage;

    @Override
    protected void setupTopBarConfig(Context context) {
        super.setupTopBarConfig(context);
        // name may still be null if no name argument was supplied.
        topBarConfig.setTitle(name);
    }

    /**
     * requireView throws if the view does not exist yet, so this must run after the view is
     * created. stateDelegate and pdfRepository must be built before loadPDF, which uses both.
     */
    void afterViews() {
        final View rootView = requireView();
        loading = rootView.findViewById(R.id.loading);
        horizontalProgressBar = rootView.findViewById(R.id.horizontal_progress_bar);
        loadingText = rootView.findViewById(R.id.loading_text);
        empty = rootView.findViewById(R.id.empty);
        error = rootView.findViewById(R.id.error);
        retryButton = rootView.findViewById(R.id.retry_button);
        pdfContainer = rootView.findViewById(R.id.pdf_container);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        pdfData = rootView.findViewById(R.id.pdf_data);
        pdfView = rootView.findViewById(R.id.pdf_view);
        buttonBar = rootView.findViewById(R.id.button_bar);

        // The arguments are the loading, data, empty and error views, with no fifth view.
        stateDelegate = new UIStateDelegate(this.loadingLayout, this.pdfData, this.empty, this.error, null);
        pdfRepository = new PdfRepository();
        Logger.debug("loading " + this.url);

        topBarConfig.setTitle(name);
        requestNavigationBarsUpdate();

        loadPDF();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_PAGE_STATE, currentPage);
    }

    @Override
    public void onViewStateRestored(final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt(CURRENT_PAGE_STATE);
        }
    }

    /**
     * If url is null, no download starts and the UI stays in the loading state.
     */
    private void loadPDF() {
        this.loadingText.setText(getString(R.string.downloading_progress_percent));
        this.stateDelegate.setState(UIStateDelegate.UIState.LOADING);
        if (this.url != null) {
            this.pdfRepository.downloadPdf(this.url, this);
        }
    }

    @Override
    public void onDataRetrieved(byte[] data, DateTime fetchDate, boolean isCache, Exception error) {
        displayPDF(data);
    }

    @Override
    public void onDataNotRetrieved(Exception exp) {
        // setOnClickListener replaces any earlier listener, so repeated failures leave one retry
        // action.
        this.stateDelegate.error();
        retryButton.setOnClickListener((e) -> loadPDF());
    }

    /**
     * The catch covers exceptions thrown while configuring or starting the load. The data state is
     * set only if load returns normally.
     */
    private void displayPDF(byte[] data) {
        try {
            this.pdfView.fromBytes(data)
                    .defaultPage(currentPage)
                    .enableSwipe(true)
                    .linkHandler(this)
                    .load();
            this.stateDelegate.setState(UIStateDelegate.UIState.DATA);
        } catch (Exception e) {
            Logger.warn("Error loading PDF " + this.url);
            this.stateDelegate.error(getString(R.string.article_pdf_error_show));
            retryButton.setOnClickListener((w) -> loadPDF());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before afterViews has bound the view;
        // recycle releases the viewer's rendering resources.
        if (this.pdfView != null) {
            this.pdfView.recycle();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (url != null) {
            if (ClientConfig.getInstance().isKiosk()) {
                if (menu.findItem(R.id.menu_share) == null && this.dataId != null) {
                    MenuItem menuItem = menu.add(0, R.id.menu_share, 0, R.string.email);
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    menuItem.setIcon(R.drawable.lp_article_email_circle);
                }
            } else {
                if (menu.findItem(R.id.menu_share) == null) {
                    MenuItem menuItem = menu.add(0, R.id.menu_share, 0, R.string.share);
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    menuItem.setIcon(R.drawable.lp_common_share);
                }
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final FragmentActivity activity = getActivity();
        // Returning true consumes the share tap. Other items, or a detached fragment with no
        // activity, go to the superclass.
        if (activity != null && item.getItemId() == R.id.menu_share) {
            if (ClientConfig.getInstance().isKiosk()) {
                ShareUtils.kioskShareItem(activity, this.dataId);
            } else {
                ShareUtils.shareUrlOrText(activity, name, url);
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void handleLinkEvent(LinkTapEvent event) {
        // Links with neither a URI nor a destination page are ignored.
        final String uri = event.getLink().getUri();
        Integer page = event.getLink().getDestPageIdx();
        if (uri != null && !uri.isEmpty()) {
            Config.showUi(this, Config.getWeb(null, uri));
            // Update current page to be able to return to the right page after
            this.currentPage = this.pdfView.getCurrentPage();
        } else if (page != null) {
            pdfView.jumpTo(page);
        }
    }
}
