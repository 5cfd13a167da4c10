/*
 * A message dialog fragment whose content (title, message, icon, optional text input, checkbox,
 * and standard plus custom buttons) lives in public fields and is pushed into the views by
 * updateViews. k builds the dialog from layoutResId and the button texts, then applies window
 * features, cancel flags, an optional orientation lock and the soft-input mode. Setters store a
 * value and call updateViews, which touches views only once isReady holds. Button presses go
 * through onClick to handleButtonClick and then dismiss. The lifecycle overrides notify the
 * registered listener lists, and onDestroy restores the orientation and drops pending handler
 * work.
 */
package com.android.quasatro.core.uis.dialogs;

import app.callback.CallbackRouter;
import app.callback.DialogHelper;
import app.callback.TaskDispatcher;
import app.callback.LinkClickListener;
import app.async.DialogPair;
import app.async.FragmentPair;
import app.async.Triplet;
import ui.DecodeTask;
import ui.HelperListener;
import app.ui.ImageLoader;
import app.ui.LinkTouchMethod;

import app.util.StreamUtils;

import dialog.AlertDialogBuilder;

import app.graphics.BitmapUtils;

import numbers.IntUtils;

import features.WindowFeature;

import text.StringBuilders;

import keyboard.KeyboardUtils;

import listeners.ToggleClickListener;

import tasks.HighlightTask;

import com.android.qmaker.core.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ButtonBarLayout;
import androidx.fragment.app.D_2;
import androidx.fragment.app.U_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MessageDialog extends androidx.fragment.app.p_2 implements DialogInterface.OnClickListener, DialogInterface {
	/**
	 * Created and assigned in k and returned by j; null until k runs, so the setters and accessors
	 * check it before use.
	 */
	public h.h_2 dialog;
	public ImageLoader imageLoader;
	/**
	 * Raw list whose elements handleButtonClick casts to DialogCallback on every button press.
	 */
	public final ArrayList items = new ArrayList<>();
	public int layoutResId = R.layout.layout_message_dialog;
	/**
	 * Both are final at -1, so the "> 0" checks in updateViews never call setInputType or
	 * setMaxLines.
	 */
	public final int inputType=-1;
	public final int maxLines=-1;
	public boolean hasInput=false;
	public boolean focusInput=true;
	public boolean showKeyboard=false;
	public boolean hasCheckBox=false;
	public boolean checkBoxClickable=false;
	public boolean cancelable=true;
	public boolean canceledOnTouchOutside=true;
	public final boolean useImageCache=true;
	/**
	 * Non-null and FALSE, so updateViews hides the view with id divider whenever the layout has
	 * one.
	 */
	public final Boolean dividerVisibility=Boolean.FALSE;
	public String positiveText=null,negativeText=null,neutralText=null;
	public final ConcurrentLinkedQueue pendingCallbacks=new ConcurrentLinkedQueue<>();

	@Override
	public final void m(final U_2 manager, final String tag){
		showing = true;
		super.m(manager, tag);
	}

	/**
	 * Set in m and cleared in onDismiss and onDestroy; isReady returns true on this flag alone.
	 */
	public boolean showing=false;
	
	/**
	 * The title is used as the fragment tag; any exception from showing is printed and swallowed.
	 */
	public final void showSafely(final D_2 activity, final String title){
	    try{
            m(activity.getSupportFragmentManager(), title);
	    } catch(Exception e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Stores the flag so k applies it to a dialog created later, and applies it at once to an
	 * existing dialog.
	 */
	public final void disableCancelOnTouchOutside(){
		canceledOnTouchOutside = false;
		if(dialog != null)
			dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Called from onDismiss, but only while the activity is neither finishing nor destroyed.
	 */
	public final ArrayList<DialogInterface.OnDismissListener> dismissListeners=new ArrayList<DialogInterface.OnDismissListener>();
	public final ArrayList<DialogInterface.OnCancelListener> cancelListeners=new ArrayList<DialogInterface.OnCancelListener>();
	public final ArrayList<DialogInterface.OnShowListener> showListeners=new ArrayList<DialogInterface.OnShowListener>();
	/**
	 * Each handler receives every onActivityResult call, in registration order.
	 */
	public final ArrayList<ActivityResultCallback> activityResultHandlers=new ArrayList<ActivityResultCallback>();
	/**
	 * onRequestPermissionsResult walks this list and never removes entries.
	 */
	public final ArrayList<DialogPair> permissionRequests = new ArrayList<>();
	/**
	 * Run from onResume, which dismisses the dialog for each entry.
	 */
	public final ArrayList<FragmentPair> resumeTasks=new ArrayList<FragmentPair>();

	public String title;
	/**
	 * May hold a Bitmap, a Drawable, a resource id as an Integer or digit string, or any other
	 * string that goes to imageLoader; loadIcon checks these cases in that order.
	 */
	public Object icon;
	public String message;
	public String inputText;
	public String inputHint;
	public String checkBoxText;
    public final ArrayList<WindowFeature> windowFeatures = new ArrayList<>();
	public boolean titleVisible = true;
	public boolean lockOrientation=false;
	/**
	 * Bound to the main looper; highlightButton posts to it, and onDestroy removes everything
	 * still queued.
	 */
	public final Handler handler=new Handler(Looper.getMainLooper());
    public final boolean verticalButtonsAllowed = true;
	public boolean hasCustomButtons = false;
	public boolean showImage=false;
    public final boolean fullWidthButtons = true;
    /**
     * Each Triplet's first is the label and its optional third is an Integer insertion index into
     * the vertical button layout.
     */
    public final ArrayList<Triplet> customButtons = new ArrayList<>();
    /**
     * The Button views built from customButtons on each restacking pass; getButton with a
     * non-negative index reads from here.
     */
    public final ArrayList<Button> buttonViews = new ArrayList<>();

    /**
     * k reads its target as the MessageDialog whose texts and layout configure the builder.
     */
    public final CallbackRouter builderRef = new CallbackRouter(this, 17);

	/**
	 * A null title hides the title view on the next updateViews pass.
	 */
	public final void setTitle(String str){
		title = str;
		this.updateViews();
	}
	
	public final void setMessage(String str){
		this.message = str;
		this.updateViews();
	}

	public final void setIcon(int resId){
		this.icon=resId;
		this.updateViews();
	}
	
	public final void setIcon(Object icon){
		this.icon = icon;
		this.updateViews();
	}

	public final void setTitleVisible(boolean visible){ titleVisible = visible; updateViews(); }
	/**
	 * No updateViews call, because the layout is read only in k; it must be set before the dialog
	 * is created, and 0 makes k throw.
	 */
	public final void setLayoutResId(int resId){ layoutResId = resId; }
	public final void setInputText(String text){ inputText = text; updateViews(); }
	public final void setInputHint(String hint){ inputHint = hint; updateViews(); }
	public final void setFocusOnInputODialogAppOnShow(boolean focus){ focusInput = focus; }
	public final void setShowKeyboardOnDialogAppOnShow(boolean show){ showKeyboard = show; }

	public final void setCancelable(boolean cancelable){
		this.cancelable = cancelable;
		if(dialog != null)
			dialog.setCancelable(cancelable);
	}

	/**
	 * Before the dialog shows, the text is only stored for k, which adds the positive button only
	 * when the text is non-null. While showing, null hides the existing button instead of removing
	 * it.
	 */
	public final void setPositiveText(String text){
		this.positiveText = text;
		if(getAlertDialog() != null && dialog.isShowing()) {
			if(((h.h_2) getAlertDialog()).d(DialogInterface.BUTTON_POSITIVE) != null) {
				if(positiveText != null)
					((h.h_2) getAlertDialog()).d(DialogInterface.BUTTON_POSITIVE).setText(text);
				else ((h.h_2) getAlertDialog()).d(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
			}
		}
	}

	public final void setNeutralText(String text){
		this.neutralText = text;
		if(getAlertDialog() != null && dialog.isShowing()) {
			if(((h.h_2) getAlertDialog()).d(DialogInterface.BUTTON_NEUTRAL) != null) {
				if(neutralText != null)
					((h.h_2) getAlertDialog()).d(DialogInterface.BUTTON_NEUTRAL).setText(text);
				else ((h.h_2) getAlertDialog()).d(DialogInterface.BUTTON_NEUTRAL).setVisibility(View.GONE);
			}
		}
	}
	
	public final void setNegativeText(String text){
		this.negativeText = text;
		if(dialog != null && dialog.isShowing()) {
			if(((h.h_2) getAlertDialog()).d(DialogInterface.BUTTON_NEGATIVE) != null) {
				if(negativeText != null)
					((h.h_2) getAlertDialog()).d(DialogInterface.BUTTON_NEGATIVE).setText(text);
				else ((h.h_2) getAlertDialog()).d(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
			}
		}
	}

    /**
     * Captured in k when lockOrientation is set, and restored in onDestroy only while
     * orientationLocked is true.
     */
    public int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public boolean orientationLocked = false;

	@Override
	public final Dialog j() {
		// Returns the field as it stands, which is null before k has run.
		return dialog;
	}
	
	/**
	 * Hook called at the end of every updateViews pass; if it throws, updateViews prints the
	 * exception and cancels the dialog.
	 */
	public void onViewsBound(){
	}

	public void onDialogShown() {
	}

    /**
     * When StringBuilders.hasFlag(2, textMode) holds, the message is rendered as HTML with a link
     * movement method.
     */
    public int textMode;
	
	/**
	 * Does nothing unless a root view exists, the fragment is attached to an activity and isReady
	 * holds. Every setter calls this, so each step below can run many times and must tolerate
	 * re-running.
	 */
	public final void updateViews(){
		final View root=getRootView();
		if(root==null==false && isDetached()==false && getActivity() != null){
			if(isReady()){
				final TextView title=root.findViewById(R.id.title);
				final View titleLayout=getRootView().findViewById(R.id.titleLayout);
				final TextView message=root.findViewById(R.id.message);
				final TextView checkBoxText=root.findViewById(R.id.checkBoxText);
				
				final ImageView imageView=root.findViewById(R.id.icon);
				final ImageView imageView2=root.findViewById(R.id.iconImage);
					
				if(titleLayout != null) {
					titleLayout.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
				}
				if(title != null){
					if(this.title != null) {
						title.setText(this.title);
						title.setVisibility(View.VISIBLE);
					}
					else title.setVisibility(View.GONE);
				}
				if(message != null){
					// A null or empty message hides the view.
					if(!TextUtils.isEmpty(this.message)) {
						message.setVisibility(View.VISIBLE);
                        if(StringBuilders.hasFlag(2, textMode)) {
                            message.setText(Html.fromHtml(this.message));
                            // A set urlHandler gets a new LinkTouchMethod on each pass; otherwise
                            // one plain LinkMovementMethod is created and reused. A movement
                            // method is needed for links in the HTML to react to taps.
                            if(urlHandler != null)
                                linkMovementMethod = new LinkTouchMethod(urlHandler, getContext());
                            else if(linkMovementMethod == null)
                                linkMovementMethod = new LinkMovementMethod();
                            message.setMovementMethod(linkMovementMethod);
                        }
                        else
                            message.setText(this.message);
					} else {
						message.setText(this.message);
						message.setVisibility(View.GONE);
					}
				}
				
				// The checkbox text is always updated, but the view is made visible only when
				// hasCheckBox is set.
				if(this.checkBoxText != null){
					if(hasCheckBox) checkBoxText.setVisibility(View.VISIBLE);
					checkBoxText.setText(this.checkBoxText);
				}

				final View inputView = getInputView();
				if(inputView != null) {
				    // Without input, the field is hidden and made non-focusable so it cannot take
				    // focus from the buttons.
				    inputView.setVisibility(hasInput ? View.VISIBLE : View.GONE);
				    inputView.setFocusable(hasInput);
				    if(hasInput) {
				        final EditText inputView2 = getInputView();
				        if(inputHint != null)
							inputView2.setHint(inputHint);
				        if(inputText != null)
                            inputView2.setText(inputText);
				        if(inputType > 0)
                            inputView2.setInputType(inputType);
						if(maxLines > 0)
							inputView2.setMaxLines(maxLines);
                        // Focus is requested on every pass; the keyboard is forced open only when
                        // showKeyboard is also set.
                        if(focusInput) {
							inputView2.requestFocus();
							if(showKeyboard) {
								Context context = getActivity();
								if (context != null) {
									InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
								}
							}
						}
                        else {
                            inputView2.clearFocus();
							KeyboardUtils.hideKeyboard(inputView2);
						}
						// A new TouchListener replaces the previous one on each pass.
						inputView2.setOnTouchListener(new TouchListener(this, 0));
                    }
                    else {
				        // With no input, the field is disabled and any keyboard open for it is
				        // hidden.
				        inputView.setEnabled(false);
                        KeyboardUtils.hideKeyboard(inputView);
				    }
                }
				
				// With showImage set and an iconImage view present, the icon goes there; otherwise
				// it goes to the small icon view, which loadIcon hides when icon is null.
				if(showImage && imageView2 != null){
					imageView2.setVisibility(View.VISIBLE);
					loadIcon(imageView2);
				}
				else loadIcon(imageView);
				
				final View rootView=getRootView();
				final View buttonBar=rootView == null ? null : rootView.findViewById(R.id.buttonBar);
				if(buttonBar != null) {
					// The view with id buttonBar is shown only when hasCheckBox is set; the toggle
					// listener is attached only when checkBoxClickable is set.
					buttonBar.setVisibility(hasCheckBox ? View.VISIBLE : View.GONE);
					if(getCheckBoxText() != null && getCheckBox() != null && checkBoxClickable)
						getCheckBoxText().setOnClickListener(new ToggleClickListener(this, 1));
				}

				getCheckBox();
				getButton(DialogInterface.BUTTON_POSITIVE);
				getButton(DialogInterface.BUTTON_NEGATIVE);
				getButton(DialogInterface.BUTTON_NEUTRAL);

				// Created once per fragment and bound to the first root view seen; onDestroy
				// releases it.
				if(dialogHelper==null) {
					final DialogHelper helper = new DialogHelper();
					helper.listener = new HelperListener(helper);
					helper.cancelable = false;
					helper.rootView = root;
					dialogHelper = helper;
				}

				if(dividerVisibility != null) {
					final View divider = root.findViewById(R.id.divider);
					if(divider != null)
						divider.setVisibility(dividerVisibility ? View.VISIBLE : View.GONE);
				}

				// stack the visible dialog buttons vertically and append the custom buttons
				if(hasCustomButtons || !customButtons.isEmpty()
						|| (!getVisibleButtons().isEmpty()
						&& ((Button) getVisibleButtons().get(0)).getParent() instanceof ButtonBarLayout
					    && ((ButtonBarLayout) ((Button) getVisibleButtons().get(0)).getParent()).getOrientation() == LinearLayout.VERTICAL
						&& verticalButtonsAllowed)) {
					// Everything below needs at least one visible standard button, which supplies
					// the context, text colours and layout parameters. Custom buttons are
					// therefore never attached when no standard button is visible.
					if (!getVisibleButtons().isEmpty()) {
						final Button basicBtn = (Button) getVisibleButtons().get(0);
						final ViewGroup buttonBarLayout= (ViewGroup) basicBtn.getParent();
						final ViewGroup builderBtnPanelLayout= (ViewGroup) buttonBarLayout.getParent();
						// A snapshot taken before removeAllViews detaches the bar that holds the
						// buttons.
						final ArrayList basicButtons=new ArrayList(getVisibleButtons());
						builderBtnPanelLayout.removeAllViews();
						LinearLayout.LayoutParams buttonLayoutParams;

						// The bar's own parameters (cast as FrameLayout parameters) get a 25 px
						// top margin and are moved to the new vertical layout that replaces the
						// bar.
						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) buttonBarLayout.getLayoutParams();
						layoutParams.topMargin = 25;
						LinearLayout verticalLayout = new LinearLayout(getContext());
						verticalLayout.setLayoutParams(layoutParams);
						verticalLayout.setOrientation(LinearLayout.VERTICAL);

						buttonLayoutParams = null;

						for (Button b : (ArrayList<Button>)basicButtons) {
							buttonBarLayout.removeView(b);
							verticalLayout.addView(b);
						}
						builderBtnPanelLayout.addView(verticalLayout);
						// A bar that is not a plain LinearLayout, such as ButtonBarLayout, adds 30
						// px of bottom padding to the panel.
						if(buttonBarLayout.getClass() != LinearLayout.class)
							builderBtnPanelLayout.setPadding(builderBtnPanelLayout.getPaddingLeft(), builderBtnPanelLayout.getPaddingTop(), builderBtnPanelLayout.getPaddingRight(), builderBtnPanelLayout.getPaddingBottom() + 30);

						for (Button btn : (ArrayList<Button>)basicButtons) {
							// The buttons now sit in verticalLayout, so the first one's
							// LinearLayout parameters are taken once. They are changed (width -1
							// matches the parent, centered, 1 px vertical and 15 px side margins)
							// and shared by every standard and custom button.
							if (buttonLayoutParams == null && btn.getParent() instanceof LinearLayout) {
								buttonLayoutParams = (LinearLayout.LayoutParams) btn.getLayoutParams();
								if(fullWidthButtons)
									buttonLayoutParams.width = -1;
								buttonLayoutParams.gravity = Gravity.CENTER;
								buttonLayoutParams.topMargin = 1;
								buttonLayoutParams.bottomMargin = 1;
								buttonLayoutParams.leftMargin = 15;
								buttonLayoutParams.rightMargin = 15;
							}
							if (buttonLayoutParams != null) {
								btn.setLayoutParams(buttonLayoutParams);
								btn.setBackgroundResource(R.drawable.selector_button_material);
                                if(!fullWidthButtons)
                                    btn.setPadding(50, btn.getPaddingTop(), 50, btn.getPaddingBottom());
							}
						}
						// Cleared so that repeated passes do not pile up stale buttons; new Button
						// instances are created each time.
						buttonViews.clear();
						for (Triplet btn : customButtons) {
							Button layoutParams2 = new Button(basicBtn.getContext());
							buttonViews.add(layoutParams2);
							layoutParams2.setOnClickListener(new ClickListener(0, this, btn));
							layoutParams2.setText((CharSequence) btn.first);
                            layoutParams2.setTextColor(basicBtn.getTextColors());
                            layoutParams2.setBackgroundResource(R.drawable.selector_button_material);
                            if (buttonLayoutParams != null)
                                layoutParams2.setLayoutParams(buttonLayoutParams);
                            if(!fullWidthButtons)
                                layoutParams2.setPadding(50, layoutParams2.getPaddingTop(), 50, layoutParams2.getPaddingBottom());
							// For example, a third of 0 inserts the custom button above the first
							// standard button, while null appends it at the bottom.
							if(btn.third != null)
								verticalLayout.addView(layoutParams2, ((Integer) btn.third).intValue());
							else verticalLayout.addView(layoutParams2);
						}
					}
				}

				try{
				    onViewsBound();
                }
				catch(Exception exception){
				    exception.printStackTrace();
				    cancel();
                }
			}
		}
	}

	@Override
	public final void onActivityCreated(final Bundle savedInstanceState) {
		try{
		    super.onActivityCreated(savedInstanceState);
			// Posts TaskDispatcher(this, 15) after 50 ms on the calling thread's looper; a failure
			// in this setup dismisses the dialog.
			new Handler().postDelayed(new TaskDispatcher(this, 15), 50);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			dismiss();
		}
	}
	
	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		for(ActivityResultCallback runnable:activityResultHandlers)
			runnable.onResult(requestCode, resultCode, data);
	}

	@Override
	public final void onAttach(final Context activity) {
		super.onAttach(activity);

		final WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		final Point size = new Point();
		wm.getDefaultDisplay().getSize(size);
		final int height = size.y;
		final int ratio = height / size.x;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		// Hides the keyboard from the input field when the layout has one, and otherwise from the
		// activity, before notifying cancel listeners.
		final EditText inputView = getInputView();
		if(inputView != null)
			KeyboardUtils.hideKeyboard(inputView);
		else KeyboardUtils.hideKeyboard(getActivity());
		if(!cancelListeners.isEmpty())
			for(DialogInterface.OnCancelListener dialogInterface : cancelListeners)
				dialogInterface.onCancel(dialog);
	}

	@Override
	public final void onClick(DialogInterface arg0, int id) {
		// Clicks reach here with the DialogInterface button id; callbacks run first, and then the
		// dialog is always dismissed.
		handleButtonClick(id);
		dismiss();
	}
	
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any configuration change closes the dialog instead of laying it out again.
		dismiss();
	}
	
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fragment recreated from saved state is dismissed at once; none of the content fields
		// are written to a Bundle here.
		if(savedInstanceState != null)
			 dismiss();
		else {
			if(imageLoader==null){
				imageLoader=new ImageLoader(getActivity(), 0, 0);
				// Covers an Integer or a digit-only string. For example, "42" becomes 42 through
				// IntUtils.toInt, which starts two DecodeTask threads (modes 1 and 0) to fill the
				// loading and error bitmaps, while 0 clears both instead.
				if(icon!=null && TextUtils.isDigitsOnly(String.valueOf(icon))) {
					Object integer = null;
					if(icon instanceof CharSequence)
						integer = IntUtils.toInt(icon);
					else integer = icon;
					final Integer resId = (Integer) integer;
					if(resId.intValue() == 0)
						imageLoader.loadingBitmap = null;
					else (imageLoader.loadingThread = new Thread(new DecodeTask(imageLoader, resId, 1))).start();
					if(resId.intValue() == 0)
						imageLoader.errorBitmap = null;
					else (imageLoader.errorThread = new Thread(new DecodeTask(imageLoader, resId, 0))).start();
				}

				if(icon!=null && icon instanceof Drawable) {
					Bitmap bitmap = null;
					final int w = ((Drawable) icon).getIntrinsicWidth();
					final int h = ((Drawable) icon).getIntrinsicHeight();
					if(((Drawable) icon) instanceof BitmapDrawable)
						bitmap = ((BitmapDrawable) ((Drawable) icon)).getBitmap();
					else {
						// Intrinsic sizes are -1 for drawables without one, and
						// Bitmap.createBitmap rejects non-positive sizes, so each side is clamped
						// to at least 1 px before rasterising.
						int minW = w > 0 ? w : 1;
						int minH = h > 0 ? h : 1;
						bitmap = Bitmap.createBitmap(minW, minH, Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(bitmap);
						((Drawable) icon).setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
						((Drawable) icon).draw(canvas);
					}
					// The same bitmap serves as both the loading and the error image.
					imageLoader.loadingBitmap = bitmap;
					imageLoader.errorBitmap = bitmap;
				}
			}
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		showing = false;

		if(dialogHelper != null)
		    dialogHelper.release();
		
		// Restores the orientation saved in k; if the activity is already gone, the flag stays
		// set.
		if(orientationLocked) {
            Activity activity = this.getActivity();
            if(activity!=null) {
                activity.setRequestedOrientation(savedOrientation);
                savedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                orientationLocked = false;
            }
        }

        // Drops pending work such as HighlightTask posts, so it cannot run after destruction.
        handler.removeCallbacksAndMessages(null);
    }

	@Override
	public void onDismiss(DialogInterface dialog) {
		showing = false;

		final Activity activity=this.getActivity();
		final View inputView = this.getInputView();

		final androidx.fragment.app.FragmentActivity activityg = getActivity();
		// hide the keyboard for the view which currently has focus
		if (activityg != null && !activityg.isFinishing()) {
			// Prefers the input field when it holds focus, and otherwise uses whatever view the
			// activity has focused.
			View focusedView = (inputView != null && inputView.hasFocus()) ? inputView : activityg.getCurrentFocus();
			if (focusedView != null) {
				KeyboardUtils.hideKeyboard(focusedView);
				focusedView.clearFocus();
			}

			// DeferredAction runs 200 ms later with the activity, only when the activity was not
			// finishing.
			new Handler(Looper.getMainLooper()).postDelayed(new DeferredAction(activityg, 0), 200);
		}

		
		if(!dismissListeners.isEmpty() && activity!=null && !activity.isFinishing() && !activity.isDestroyed())
			for(DialogInterface.OnDismissListener dismissListener:dismissListeners)
				dismissListener.onDismiss(dialog);
		
		super.onDismiss(dialog);
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)  {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		for(final DialogPair runnable:permissionRequests) {
			runnable.dialog.dismiss();
			// Grant is reported only when the first result equals 0, which is
			// PackageManager.PERMISSION_GRANTED; any other permissions in the request are ignored.
			runnable.listener.onComplete(Boolean.valueOf(grantResults.length > 0 && grantResults[0] == 0));
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		
		// Runs only when isReady holds; each task dismisses the dialog and receives
		// StreamUtils.hasStoragePermission for its fragment.
		if(isReady()) {
			for(FragmentPair sum:resumeTasks) {
				dismiss();
				final Boolean result = StreamUtils.hasStoragePermission(sum.fragment);
				sum.callback.onComplete(result);
			}
		}
	}
	
	public final void loadIcon(final ImageView view){
		if(view != null && icon != null) {
			if(icon instanceof Bitmap) {
				// The dimension is converted to dp and reduced by 8. For example, 144 px at
				// density 3.0 gives 48, so the bitmap is scaled to 40.
				final int size = getResources().getDimensionPixelSize(R.dimen.defaultButtonHeight);
				final float textSize = (float) (size / getResources().getDisplayMetrics().density);
				view.setImageBitmap(BitmapUtils.scaleBitmap((Bitmap) icon, (int) textSize - 8));
			}

			else if(icon instanceof Drawable)
				view.setImageDrawable((Drawable) icon);
			
			else if(TextUtils.isDigitsOnly(icon.toString()) && IntUtils.toInt(icon) > 0) {
				try{
					view.setImageResource(IntUtils.toInt(icon));
				}
				catch(Exception e) {
				    // If the resource cannot be set, the id is passed as a string to imageLoader
				    // instead.
				    imageLoader.displayImage("" + IntUtils.toInt(icon), view, null, 0);
				}
			}
			else if(!TextUtils.isEmpty(String.valueOf(icon)) && imageLoader!=null) {
                // Any other non-empty string is handed to imageLoader with options sized to the
                // same dp-minus-8 value; nothing happens when imageLoader is null.
                final int size = getResources().getDimensionPixelSize(R.dimen.defaultButtonHeight);
                final float textSize = (float) (size / getResources().getDisplayMetrics().density);
                AlertDialogBuilder options = null;
                if(useImageCache) {
                    options = new AlertDialogBuilder(4, false);
                    options.size = (int) textSize - 8;
                    options.params = null;
                }
                imageLoader.displayImage(String.valueOf(icon), view, options, 0);
            }
		}
		else if(view != null)
			view.setVisibility(View.GONE);
	}
	
	public final Button getButton(final int whichButton){
		if(getAlertDialog() != null && dialog.isShowing()) {
		    // Negative ids are the DialogInterface constants (positive -1, negative -2, neutral
		    // -3) and go to the dialog; non-negative ids index buttonViews, so 0 is the first
		    // custom button. Everything returns null unless the dialog is showing.
		    if(whichButton < 0)
                return ((h.h_2) getAlertDialog()).d(whichButton);
		    else {
                if(buttonViews.size() > whichButton)
                    return buttonViews.get(whichButton);
		        else return null;
            }
		}
		return null;
	}
	
	public final TextView getCheckBoxText(){
		final View root=getRootView();
		return root==null ?	null :(TextView)root.findViewById(R.id.checkBoxText);
	}
	
	public final Dialog getAlertDialog(){
		try{
			return (dialog!=null && h.h_2.class.isAssignableFrom(h.h_2.class)) ? dialog : null;
		} catch(Exception ca) {
			return null;
		}
	}

	public final View getRootView(){
		// Uses the dialog window's decor view when one exists, and otherwise falls back to the
		// fragment's own view.
		return dialog == null ? getView() : dialog.getWindow() != null ? dialog.getWindow().getDecorView() == null ? getView() : dialog.getWindow().getDecorView() : getView();
	}

	public final CheckBox getCheckBox(){
		final View root=getRootView();
		return root==null ?	null : (CheckBox)root.findViewById(R.id.checkBox);
	}
	
	public final EditText getInputView(){
		final View root=getRootView();
		return root==null ? null : (EditText)root.findViewById(R.id.input);
	}

	@Override
	public final void cancel(){
		if(dialog != null)
			dialog.cancel();
	}
	
	@Override
	public final void dismiss(){
		final U_2 manager = getFragmentManager();
		// Afterwards, the dialog is also dismissed directly if it is still showing, so the window
		// closes even when the first branch is skipped.
		if(manager != null && manager.K() == false)
			i(false, false);
		if(dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	public void onButtonClick(final int button) {}

	public LinkMovementMethod linkMovementMethod;
	public DialogHelper dialogHelper;
	public LinkClickListener urlHandler;
	public DialogInterface.OnCancelListener cancelListener;
	public ButtonEnableWatcher callbackHolder;

	public final ArrayList<Button> getVisibleButtons(){
		// Returns positive, negative and neutral in that order, counting only buttons that are
		// VISIBLE; the list is empty until the dialog shows.
		final ArrayList<Button> buttons=new ArrayList<>();
		Button btn = this.getButton(DialogInterface.BUTTON_POSITIVE);
		if(btn != null && btn.getVisibility() == View.VISIBLE)
			buttons.add(btn);
		btn = this.getButton(DialogInterface.BUTTON_NEGATIVE);
		if(btn != null && btn.getVisibility() == View.VISIBLE)
			buttons.add(btn);
		btn = this.getButton(DialogInterface.BUTTON_NEUTRAL);
		if(btn != null && btn.getVisibility() == View.VISIBLE)
			buttons.add(btn);
		return buttons;
	}

	public final boolean isReady(){
		// The showing flag alone suffices, so this can be true before the window exists; otherwise
		// all four conditions must hold.
		return showing || (this.getFragmentManager() != null && this.isAdded() && dialog != null && dialog.isShowing());
	}

	public final void addOnShowListener(DialogInterface.OnShowListener listener){
		// Duplicates, as judged by equals, are ignored.
		if(!showListeners.contains(listener))
			showListeners.add(listener);
	}

	public final void handleButtonClick(int whichButton){
		// The subclass hook runs first, then each item in insertion order.
		onButtonClick(whichButton);
		if(!items.isEmpty()) {
			final Iterator iterator = items.iterator();
			while(iterator.hasNext()) {
				((DialogCallback) iterator.next()).onClick(this, whichButton);
			}
		}
	}

    public final void highlightButton(final int whichButton){
        if(getRootView() == null)
            return ;

        // Nothing is scheduled without a root view or a titleLayout; the task is posted 300 ms
        // later and is cancelled by onDestroy.
        final View layout=getRootView().findViewById(R.id.titleLayout);
        if(layout==null)
            return;

        HighlightTask task = new HighlightTask(whichButton, 4, layout);
        handler.postDelayed(task, 300);
    }

	@Override
	public final Dialog k(){
	    // A layout id of 0 throws IllegalArgumentException before anything is built.
	    if(layoutResId == 0)
            throw new java.lang.IllegalArgumentException("some layout should be define using setContentView for this inputDialog.");

		final D_2 activity = getActivity();
		final MessageDialog owner = (MessageDialog) builderRef.target;
		final AlertDialogBuilder builder = new AlertDialogBuilder(activity);
		final int layout = owner.layoutResId;
		final h.d_2 params = (h.d_2) builder.params;
		params.q = layout;
		// Each standard button is configured only when its text is non-null, with owner registered
		// alongside it; a null text leaves that button out of the dialog.
		if(owner.positiveText != null) {
			params.f = owner.positiveText;
			params.g = owner;
		}
		if(owner.negativeText != null) {
			params.h = owner.negativeText;
			params.i = owner;
		}
		if(owner.neutralText != null) {
			params.j = owner.neutralText;
			params.k = owner;
		}
		// The created dialog is stored both here and on owner.
		dialog = owner.dialog = builder.create();

		// every window feature removes the title and makes the window background transparent
		for(final WindowFeature feature : windowFeatures) {
			final Dialog featureDialog = dialog;
			featureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			final Window featureWindow = featureDialog.getWindow();
			if(featureWindow != null)
				featureWindow.setBackgroundDrawable(new ColorDrawable(0));
		}

		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.setCancelable(cancelable);
		dialog.setOnShowListener(new DialogShowListener(this, 0));

        // The rotation picks the orientation: 90 or 270 locks landscape, and any other value locks
        // portrait. The previous request is saved so that onDestroy can restore it.
        if (lockOrientation) {
            // Lock the screen orientation
            final Activity activity1 = this.getActivity();
            if (activity1 != null) {
                savedOrientation = activity1.getRequestedOrientation();
                final int rotation = activity1.getWindowManager().getDefaultDisplay().getRotation();

                // Explicitly set orientation based on current rotation
                if (rotation == android.view.Surface.ROTATION_90 || rotation == android.view.Surface.ROTATION_270) {
                    // Device is held sideways (landscape)
                    activity1.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    // Device is held upright (portrait)
                    activity1.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                orientationLocked = true;
            }
        }

        Window window = dialog.getWindow();
        if(window!=null) {
            // The keyboard starts visible only when both focusInput and hasInput are set, and
            // hidden otherwise; the window always resizes for the keyboard.
            if (focusInput && hasInput && focusInput)
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            else
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

		return dialog;
	}
}
