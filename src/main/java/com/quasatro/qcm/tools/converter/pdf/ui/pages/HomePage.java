/*
 * Shows the saved PDFs in a list and lets the user start a new conversion, or open, share, delete
 * or open a menu for each entry. onCreate sets the layout and connects the adapter's item events
 * to the page. onViewCreated binds the views, sets up the list, registers with the shared
 * PdfManager and fetches its contents, whose result comes back through HomePageCallback to
 * showItems or showError. Later changes arrive as onNewContentEvent calls that patch the adapter,
 * and both paths keep the list and the empty placeholder in opposite visibility.
 */
package com.quasatro.qcm.tools.converter.pdf.ui.pages;

import app.callback.CallbackRouter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.quasatro.core.uis.dialogs.MessageDialog;
import com.android.quasatro.core.uis.dialogs.Dialogs;
import com.quasatro.qcm.tools.converter.pdf.R;
import com.quasatro.qcm.tools.converter.pdf.adapters.PdfInfoListAdapter;
import com.quasatro.qcm.tools.converter.pdf.engines.QcmToPdf;
import com.quasatro.qcm.tools.converter.pdf.entities.PdfInfo;
import com.quasatro.qcm.tools.converter.pdf.managers.PdfManager;
import com.quasatro.qcm.tools.converter.pdf.ui.activities.PreviewActivity;
import com.quasatro.qcm.tools.converter.pdf.ui.dialogs.DialogFactory;

import app.toast.ToastUtils;

import app.async.Triplet;

import decoration.DividerDecoration;

import resources.DrawableLoader;

import istat.android.freedev.pagers.pages.Page;

import java.util.List;

import inflater.MenuResInflater;

import popup.AnchoredPopupMenu;

import menumodel.MenuModel;
import menumodel.AnchoredMenuPopup;

/**
 * The page is its own click listener, manager content listener and adapter item listener, so each
 * callback has to tell cases apart by the view or the event code it receives.
 */
public class HomePage extends Page implements View.OnClickListener, PdfManager.ContentEventListener, PdfInfoListAdapter.ItemEventListener {

    public static final String TAG = "home_page";

    /**
     * The adapter is created with the page, before any view exists, so onCreate can attach the
     * item listener before onViewCreated gives the adapter to the RecyclerView.
     */
    final PdfInfoListAdapter mPdfInfoListAdapter = new PdfInfoListAdapter();

    /**
     * These views are bound in onViewCreated; showItems and onNewContentEvent use recyclerView and
     * emptyPlaceHolderView without null checks, so those methods must not run before the views are
     * bound.
     */
    Button newConbersionButton;
    RecyclerView recyclerView;
    View emptyPlaceHolderView;

    @Override
    public void onClick(View v) {

        // Identity check against the bound button; clicks on any other view do nothing here.
        if (v == newConbersionButton) {

            QcmToPdf.getAnalytics().logRequestNewConversion();

            // Requests persistent access to a document the user picks as a generic binary or zip
            // file, with the result routed to this page through a CallbackRouter built with code
            // 23.
            Dialogs.showRequestPersistentDocumentFileAccessLoadingDialog(getActivity(), new CallbackRouter(this, 23), null, "application/octet-stream", "application/zip");

        }


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_home);
        // Done once per page instance so that item clicks reach onItemEventClicked.
        mPdfInfoListAdapter.setItemEventListener(this);
    }


    /**
     * The first element of the triplet must be the Uri of the document to preview, or the cast
     * fails.
     */
    private void openPreview(Triplet args) {
        PreviewActivity.start(getActivity(), (Uri) args.first);
    }


    @Override
    public void onViewCreated(View parent, Bundle savedInstanceState) {

        newConbersionButton = (Button) findViewById(R.id.button_new_conversion);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_conversions);
        emptyPlaceHolderView = findViewById(R.id.empty_placeholder);

        // Only the button is checked for null; the RecyclerView and placeholder are used below
        // without a check.
        if (newConbersionButton != null)
            newConbersionButton.setOnClickListener(this);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        DividerDecoration divider = new DividerDecoration();
        divider.enabled = false;
        divider.drawable = DrawableLoader.getDrawable(getActivity(), R.drawable.divider_dark_1);
        divider.orientation = 1;
        divider.enabled = true;
        recyclerView.i(divider);

        recyclerView.setAdapter(mPdfInfoListAdapter);


        // Registering before fetching means events that the manager sends after this point reach
        // onNewContentEvent even while the fetch is still pending.
        PdfManager manager = QcmToPdf.getPdfManager();
        manager.registerContentEventListener(this);
        // callback 0 shows the fetched items, callback 1 reports the failure
        manager.fetchContents()
                .then(new HomePageCallback(this, 0))
                .catchError(new HomePageCallback(this, 1));

    }

    @Override
    public void onDestroy() {
        // The manager outlives the page: a destroyed page no longer follows its events.
        QcmToPdf.getPdfManager().unregisterContentEventListener(this);
        super.onDestroy();
    }

    /**
     * Serves as the popup's item click listener, returning false for every item without acting on
     * it.
     */
    private static boolean rejectMenuItem(MenuItem menuItem) {
        return false;
    }

    /**
     * These static forwarders let HomePageCallback reach the private methods of the page it holds.
     */
    public static void forwardPreview(HomePage page, Triplet args) {
        page.openPreview(args);
    }

    public static void forwardError(HomePage page, Throwable error) {
        page.showError(error);
    }

    /**
     * Every error type gets the same treatment: the stack trace is printed and one short generic
     * toast is shown.
     */
    private void showError(Throwable error) {
        error.printStackTrace();
        ToastUtils.makeText(getActivity(), R.string.message_something_gone_wrong, Toast.LENGTH_SHORT).show();
    }

    public static void forwardItems(HomePage page, List<PdfInfo> items) {
        page.showItems(items);
    }

    private void showItems(List<PdfInfo> items) {

        mPdfInfoListAdapter.setItems(items);

        // Zero items hides the list and shows the placeholder, and one or more items does the
        // reverse.
        recyclerView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        emptyPlaceHolderView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onNewContentEvent(List<PdfInfo> items, PdfInfo item, int event) {

        // event codes as sent by PdfManager
        if (event == 1) {
            // Event 1 inserts the item at position 0 and then passes that same 0 to f0.
            mPdfInfoListAdapter.putItem(item, 0);
            recyclerView.f0(0);
        } else if (event == 2) {
            // Event 2 removes the item from the adapter.
            mPdfInfoListAdapter.remove(item);
        } else if (event == 3) {
            // Event 3 lets the adapter choose the position and passes the index it returns to f0.
            int index = mPdfInfoListAdapter.putItem(item);

            recyclerView.f0(index);
        } else if (event == 4) {
            // Event 4 replaces the whole list with the manager's items; only this event reads the
            // items argument.
            mPdfInfoListAdapter.setItems(items);
        }

        // Visibility is recomputed from the adapter after every event, unknown codes included, so
        // the placeholder appears once a removal leaves zero items.
        recyclerView.setVisibility(mPdfInfoListAdapter.isEmpty() ? View.GONE : View.VISIBLE);
        emptyPlaceHolderView.setVisibility(mPdfInfoListAdapter.isEmpty() ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onItemEventClicked(View parent, PdfInfo item, int postion) {

        // The id of the clicked child view picks the action; any other id is ignored.
        if (parent.getId() == R.id.container) {

            // startActivity throws when no app can view PDFs. The catch turns that into a toast,
            // and the wait toast and the view log only run when the start succeeds.
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(item.getUri(), "application/pdf");
                // The viewer is given both a read grant and a persistable read grant so it can
                // open the content Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                startActivity(intent);
                ToastUtils.makeText(getActivity(), R.string.message_pls_wait, Toast.LENGTH_SHORT).show();
                QcmToPdf.getAnalytics().logPdfView(item);
            } catch (Exception e) {
                ToastUtils.makeText(getActivity(), R.string.message_something_gone_wrong, Toast.LENGTH_SHORT).show();
            }
        } else if (parent.getId() == R.id.button_share) {
            _startFileShare(item);
        } else if (parent.getId() == R.id.button_more) {

            _showPdfPopupMenu(parent, item);
        } else if (parent.getId() == R.id.button_delete) {
            // The callback passed here only logs the deletion together with the dialog result r.
            MessageDialog dialog = DialogFactory.showDeletePfdCautionDialog(getActivity(), item, r -> {
                        QcmToPdf.getAnalytics().logPdfDeletion(item, r);
                    }
            );
            // Cancelling the dialog shows a short canceled toast.
            DialogInterface.OnCancelListener cancelListener = r -> ToastUtils.makeText(getActivity(), R.string.message_canceled, Toast.LENGTH_SHORT).show();
            if (!dialog.cancelListeners.contains(cancelListener)) {
                dialog.cancelListeners.add(cancelListener);
            }
        }

    }

    private void _showPdfPopupMenu(View anchor, PdfInfo pdf) {


        // The popup is filled from menu_popup_pdf_info, and its item clicks go to rejectMenuItem,
        // so choosing an item takes no action here.
        AnchoredPopupMenu popup = new AnchoredPopupMenu(getActivity(), anchor);

        MenuResInflater menuInflater = new MenuResInflater(getActivity());


        MenuModel menu = (MenuModel) popup.menu;

        menuInflater.inflate(R.menu.menu_popup_pdf_info, menu);

        popup.menuItemClickListener = HomePage::rejectMenuItem;

        final AnchoredMenuPopup helper = (AnchoredMenuPopup) popup.menuPopup;

        // show the popup below its anchor unless it is already visible
        if (!helper.isShowing()) {

            // A null anchorView throws IllegalStateException instead of showing the popup.
            if (helper.anchorView == null)
                throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");

            helper.showPopup(0, 0, false, false);

        }


    }

    /**
     * Sends the PDF's Uri as EXTRA_STREAM and its name as the subject, through a chooser titled
     * label_share_q.
     */
    private void _startFileShare(PdfInfo info) {

        Intent intent = new Intent(Intent.ACTION_SEND);


        intent.setType("application/pdf");


        intent.putExtra(Intent.EXTRA_STREAM, info.getUri());

        intent.putExtra(Intent.EXTRA_SUBJECT, info.getName());

        Intent share = Intent.createChooser(intent, getString(R.string.label_share_q));
        // setFlags replaces any flags the chooser intent had with NEW_TASK alone.
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(share);

        // Logged as soon as the chooser starts, before the user has picked any target.
        QcmToPdf.getAnalytics().logPdfShare(info);

    }
}
