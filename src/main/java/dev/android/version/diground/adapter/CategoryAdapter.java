/*
 * Backs an expandable list of map categories: each header string in one list keys a list of
 * MapItem children in a map, and the list views read both by position. Child and group clicks
 * write shared static state in CommonClass and then reload the map through MapsFragment's static
 * members. A child's delete button opens a confirmation dialog, and its OK button starts one of
 * two AsyncTasks depending on whether the child sits in group 0. Fields hold the dialog's widgets
 * and the pending deletion's positions, id and token, and the dialog and both tasks read them, so
 * showDialog must run before either task.
 */
package dev.android.version.diground.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.daimajia.swipe.SwipeLayout;
import com.dd.CircularProgressButton;

import dev.android.version.diground.R;
import dev.android.version.diground.activity.RelogActivity;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.fragment.MainFragment;
import dev.android.version.diground.fragment.MapsFragment;
import dev.android.version.diground.fragment.StoreFamousFragment;
import dev.android.version.diground.fragment.StoreNewFragment;
import dev.android.version.diground.fragment.StoreSpecialFragment;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.MapItem;
import dev.android.version.diground.object.MapItemApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryAdapter extends BaseExpandableListAdapter implements Constant {

	private Context mContext;
	private Activity mActivity;
	private ArrayList<String> mListDataHeader;
	private HashMap<String, ArrayList<MapItem>> mListDataChild;
	/**
	 * Group and child position of the row whose delete button was pressed last; the tasks use them
	 * to remove that row after the server confirms.
	 */
	private int mGroupPosition;
	private int mChildPosition;
	/**
	 * Selection markers written by setChildCheck and setGroupCheck, where -1 means nothing is
	 * selected at that level.
	 */
	private int mSelectedParrentOfChild = -1;
	private int mSellectedChild = -1;
	private int mSelectedParrent = -1;
	/**
	 * Dialog widgets are created in showDialog and reused by both tasks' onPreExecute and
	 * onPostExecute to show progress, the result and retry.
	 */
	private Dialog mDialog;
	private TextView mMessage;
	private CircularProgressButton mButtonOk;
	private Button mButtonCancel;
	/**
	 * Map id and user token of the pending deletion, passed to every task run, including retries.
	 */
	private String mId;
	private String mUsreToken;

	/**
	 * The header list and child map are kept by reference, so changes made through the adapter
	 * also change the caller's collections. The base context inflates rows and reads resources;
	 * the activity hosts the dialog and starts other activities.
	 */
	public CategoryAdapter(Activity activity,
			ArrayList<String> mListDataHeader,
			HashMap<String, ArrayList<MapItem>> mListDataChild) {
		this.mContext = activity.getBaseContext();
		this.mListDataHeader = mListDataHeader;
		this.mListDataChild = mListDataChild;
		this.mActivity = activity;

	}

	/**
	 * Looks up the header name at groupPosition, then that header's child list; a header with no
	 * entry in the map makes get return null and this throws NullPointerException.
	 */
	@Override
	public MapItem getChild(int groupPosition, int childPosition) {
		return this.mListDataChild.get(this.mListDataHeader.get(groupPosition))
				.get(childPosition);
	}

	/**
	 * The position doubles as the id, which matches hasStableIds returning false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public void addChild(int groupPosition, MapItem mapItem) {
		mListDataChild.get(mListDataHeader.get(groupPosition)).add(mapItem);
		notifyDataSetChanged();
	}

	/**
	 * Copies each listed field of the API object into a new MapItem, so the child lists only ever
	 * hold MapItem instances.
	 */
	public void addChild(int groupPosition, MapItemApi mapItemApi) {
		MapItem mapItem = new MapItem();
		mapItem.setStatus(mapItemApi.getStatus());
		mapItem.setID(mapItemApi.getID());
		mapItem.setDescription(mapItemApi.getDescription());
		mapItem.setAccessibility(mapItemApi.getAccessibility());
		mapItem.setKind(mapItemApi.getKind());
		mapItem.setCapsule_count(mapItemApi.getCapsule_count());
		mapItem.setDownload_count(mapItemApi.getDownload_count());
		mapItem.setName(mapItemApi.getName());
		mapItem.setReview_count(mapItemApi.getReview_count());
		mapItem.setVote_average(mapItemApi.getVote_average());
		mapItem.setImage(mapItemApi.getImage());

		mapItem.setIs_get(mapItemApi.is_get());
		mapItem.setIs_review(mapItemApi.is_review());
		mapItem.setIs_deleted(mapItemApi.is_deleted());
		mapItem.setIs_special(mapItemApi.is_special());
		mapItem.setIs_new(mapItemApi.is_new());
		mapItem.setUser_created(mapItemApi.getUser_created());
		mapItem.setList_user_download(mapItemApi.getList_user_download());
		mapItem.setNumberId(mapItemApi.getNumberId());
		mapItem.setBusiness_type(mapItemApi.getBusiness_type());
		mapItem.setCategory_type(mapItemApi.getCategory_type());
		mapItem.setCreated_at(mapItemApi.getCreated_at());
		mapItem.setLocation(mapItemApi.getLocation());
	
		mListDataChild.get(mListDataHeader.get(groupPosition)).add(mapItem);
		notifyDataSetChanged();
	}

	/**
	 * List.remove(Object) drops only the first element that equals mapItem, so the result depends
	 * on MapItem's equals.
	 */
	public void removeChild(int groupPosition, MapItem mapItem) {
		mListDataChild.get(mListDataHeader.get(groupPosition)).remove(mapItem);
		notifyDataSetChanged();
	}

	/**
	 * Overwrites the first child of group 0, so group 0 must already have at least one child.
	 */
	public void updateDefaultMap(MapItem mapItem) {
		mListDataChild.get(mListDataHeader.get(0)).set(0, mapItem);
		notifyDataSetChanged();
	}

	/**
	 * Scans group 0 and replaces every entry whose ID equals the new item's ID. The loop does not
	 * stop at the first match, so duplicates are all replaced, and an entry with a null ID throws.
	 */
	public void updateMap(MapItem mapItem) {
		ArrayList<MapItem> mapItems = mListDataChild.get(mListDataHeader.get(0));
		
		for (int i = 0; i < mapItems.size(); i++) {
			if(mapItems.get(i).getID().equals(mapItem.getID())){
				mListDataChild.get(mListDataHeader.get(0)).set(i, mapItem);
				
			}
		}
	
		notifyDataSetChanged();
	}

	@Override
	public View getChildView(final int groupPosition,
			final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {

		final String category = getChild(groupPosition, childPosition)
				.getName();

		// Recycled rows are reused and a new one is inflated only when none is passed in, so every
		// branch below must reset whatever a previous binding set.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.row_category_child,
					null);
		}

		SwipeLayout swipeLayout = (SwipeLayout) convertView
				.findViewById(R.id.swipeLayout);
		final TextView textViewCategoryChild = (TextView) convertView.findViewById(R.id.textViewCategoryChild);
		final LinearLayout linearLayoutChild = (LinearLayout) convertView.findViewById(R.id.linearLayoutChild);
		// setCompoundDrawables uses the drawable's own bounds, so the star gets a 60 by 60 box
		// first. The else branch clears the drawable so a recycled row does not keep the star.
		if (getChild(groupPosition, childPosition).is_special()) {
			Drawable img = mContext.getResources().getDrawable(
					R.drawable.ic_star_rate_on);
			img.setBounds(0, 0, 60, 60);
			textViewCategoryChild.setCompoundDrawables(
					img, null, null, null);
			textViewCategoryChild.setText(category);
		} else {
			textViewCategoryChild.setCompoundDrawables(null, null, null,
					null);
			textViewCategoryChild.setText(category);
		}

		final ImageView imageViewPrivate = (ImageView) convertView
				.findViewById(R.id.imageViewPrivate);
		// A private item that is not sold shows the lock icon and cannot be swiped right to reveal
		// delete. Any other item hides the icon with INVISIBLE, which keeps its space, and allows
		// the swipe.
		if (getChild(groupPosition, childPosition).getAccessibility()
				.equals("private")
				&& !getChild(groupPosition, childPosition).is_sell()) {
			imageViewPrivate.setVisibility(View.VISIBLE);
			swipeLayout.setRightSwipeEnabled(false);
		} else {
			imageViewPrivate.setVisibility(View.INVISIBLE);
			swipeLayout.setRightSwipeEnabled(true);
		}

		// click button delete of child
		ImageButton deleteChild = (ImageButton) convertView
				.findViewById(R.id.btnDelete);
		// Reads the token from secure preferences at click time and records this row's positions
		// before opening the dialog, because the tasks read those fields later.
		deleteChild.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SecurePreferences userInfo = new SecurePreferences(mContext,
						"user_info", "diground_key_ref", true);
				mUsreToken = userInfo.getString("user_token");
				String id = getChild(groupPosition, childPosition).getID();
				mGroupPosition = groupPosition;
				mChildPosition = childPosition;
				showDialog(id);
			}
		});

		// Selecting a child makes it the global category and clears the cached capsules. The title
		// stops taking clicks until the drawer has finished closing.
		linearLayoutChild.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				textViewCategoryChild.setClickable(false);
				
				CommonClass.categoryGlobal = getChild(groupPosition,
						childPosition);
				CommonClass.capsuleListGlobal.clear();

				CommonClass.MapType = getChild(groupPosition, childPosition)
						.getBusiness_type();
		
				SecurePreferences userInfo = new SecurePreferences(mContext,
						"user_info", "diground_key_ref", true);

				CommonClass.capsuleListGlobal.clear();
				// The count update fires only when the previous id is set, the business type is
				// real, and the id changed. For example, after a group tap stores "1", tapping a
				// child with ID "abc" calls updateCount and stores "abc", while a second tap on it
				// does not.
				if(CommonClass.IdCategoryUpdateCount != null){
					if(CommonClass.MapType != null && !CommonClass.MapType.equals("null")){
						if(!CommonClass.IdCategoryUpdateCount.equals(CommonClass.categoryGlobal.getID())){
							CommonClass.IdCategoryUpdateCount = CommonClass.categoryGlobal.getID();
							CommonClass.updateCount(userInfo.getString("user_token"),getChild(groupPosition,childPosition).getID());
						}
						
					}
					
				}
				// MapsFragment's static methods reload the map, refresh the bury button and the
				// title, and then close the drawer.
				MapsFragment.loadMap();

				MapsFragment.checkBuryButton();
				MapsFragment.checkTitle();
				MapsFragment.mDrawerLayout.closeDrawers();

				// One-shot listener: on the first drawer close it makes the title clickable again
				// and unregisters itself, so listeners do not pile up across taps.
				MapsFragment.mDrawerLayout
						.addDrawerListener(new DrawerLayout.DrawerListener() {
						
							@Override
							public void onDrawerStateChanged(int arg0) {
								
								
							}
							
							@Override
							public void onDrawerSlide(View arg0, float arg1) {
						
							
							}
							
							@Override
							public void onDrawerOpened(View arg0) {
						
							
							}
							
							@Override
							public void onDrawerClosed(View arg0) {
							
								
								textViewCategoryChild.setClickable(true);
								MapsFragment.mDrawerLayout.removeDrawerListener(this);
							}
						});
			}
		});

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Child count is the size of the list stored under this group's header name.
		return mListDataChild.get(mListDataHeader.get(groupPosition)).size();

	}

	@Override
	public String getGroup(int groupPosition) {
		return this.mListDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.mListDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, final ViewGroup parent) {

		String headerTitle = getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.row_category_parrent,
					null);
		}

		TextView textViewParent = (TextView)convertView.findViewById(R.id.textViewCategoryParent);
		textViewParent.setText(headerTitle);

		final ImageView radioCategoryParent = (ImageView) convertView
				.findViewById(R.id.radioCategoryParrent);

		final ImageButton mImgButtonRightArrow = (ImageButton) convertView
				.findViewById(R.id.imageButtonRightArrow);

		// The arrow reflects the expansion state at bind time; the list rebinds the group after it
		// expands or collapses.
		if (isExpanded) {
			mImgButtonRightArrow
					.setImageResource(R.drawable.ic_keyboard_arrow_up_white_24dp);
		} else {
			mImgButtonRightArrow
					.setImageResource(R.drawable.ic_keyboard_arrow_down_white_24dp);
		}

		// Toggles the group through the parent, which this cast assumes is an ExpandableListView;
		// expansion is animated.
		mImgButtonRightArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isExpanded) {
					mImgButtonRightArrow
							.setImageResource(R.drawable.ic_keyboard_arrow_up_white_24dp);
					((ExpandableListView) parent).collapseGroup(groupPosition);
				} else {
					mImgButtonRightArrow
							.setImageResource(R.drawable.ic_keyboard_arrow_down_white_24dp);
					((ExpandableListView) parent).expandGroup(groupPosition,
							true);
				}

			}
		});

		// Only groups 0 and 1 get an icon here; other positions keep the image from inflation or
		// from a recycled row.
		if (groupPosition == 0) {
			Drawable img = mContext.getResources().getDrawable(
					R.drawable.main_tab_account);
			radioCategoryParent.setImageDrawable(img);
		} else if (groupPosition == 1) {
			Drawable img = mContext.getResources().getDrawable(
					R.drawable.main_tab_store);
			radioCategoryParent.setImageDrawable(img);
		}

		LinearLayout linearCategoryParrent = (LinearLayout) convertView
				.findViewById(R.id.linearCategoryParrent);
		// Tapping the group row marks the group as selected and sets a placeholder category whose
		// ID is the group index, for example "1" for group 1. It also stores that index as the
		// last counted id, then restarts through a new activity and finishes this one.
		linearCategoryParrent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setGroupCheck(groupPosition);
				notifyDataSetChanged();
			
				CommonClass.categoryGlobal = new MapItem();
				CommonClass.categoryGlobal
						.setID(String.valueOf(groupPosition));
				CommonClass.capsuleListGlobal.clear();
				CommonClass.IdCategoryUpdateCount = String.valueOf(groupPosition);
				Intent intent = new Intent(mContext, MainFragment.class);
				mActivity.startActivity(intent);
				mActivity.finish();
			}
		});

		// Tapping the group title applies the same state reset but reloads the map in place
		// instead of restarting the activity.
		textViewParent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setGroupCheck(groupPosition);
				notifyDataSetChanged();
			
				CommonClass.categoryGlobal = new MapItem();
				CommonClass.categoryGlobal
						.setID(String.valueOf(groupPosition));
				CommonClass.capsuleListGlobal.clear();
				CommonClass.IdCategoryUpdateCount = String.valueOf(groupPosition);
				MapsFragment.loadMap();

				MapsFragment.checkBuryButton();
				MapsFragment.checkTitle();
				MapsFragment.mDrawerLayout.closeDrawers();
			}
		});

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Selecting a child clears the group selection; setGroupCheck does the reverse, so at most one
	 * level is marked.
	 */
	public void setChildCheck(int parrentPosition, int child) {
		mSelectedParrentOfChild = parrentPosition;
		mSellectedChild = child;
		mSelectedParrent = -1;
	}

	public void setGroupCheck(int parrent) {
		mSelectedParrentOfChild = -1;
		mSellectedChild = -1;
		mSelectedParrent = parrent;
	}

	/**
	 * A new dialog is built on each call. It cannot be cancelled by back or outside taps, so the
	 * user must press OK or Cancel, and ColorDrawable(0) makes the window background transparent.
	 */
	private void showDialog(String id) {
		mId = id;
		mDialog = new Dialog(mActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setCancelable(false);
		mDialog.setContentView(R.layout.dialog_custom);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		ImageView imageViewHeaderIcon = (ImageView) mDialog
				.findViewById(R.id.imageViewHeaderIcon);
		mMessage = (TextView) mDialog.findViewById(R.id.textViewMessage);
		mButtonOk = (CircularProgressButton) mDialog
				.findViewById(R.id.btn_dialog_ok);
		mButtonCancel = (Button) mDialog
				.findViewById(R.id.btn_dialog_cancel);

		mMessage.setText(mContext.getString(R.string.deleteMapConfirm));
		imageViewHeaderIcon.setImageResource(R.drawable.ic_warning_white_24dp);
		mButtonOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Children of group 0 are removed with removeMyMap; children of any other group
				// use removeDownloadMap.
				if (mGroupPosition == 0) {
					new deleteMyMapAsynctask().execute(mUsreToken, mId);
				} else {
					new deleteMapAsynctask().execute(mUsreToken, mId);
				}

			}
		});
		mButtonCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	/**
	 * Runs removeDownloadMap off the main thread with the token and id. The returned string
	 * selects the outcome: "1" is success, "401" sends the user to log in again, and anything else
	 * offers a retry.
	 */
	private class deleteMapAsynctask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			String result = ApiMap.removeDownloadMap(params[0], params[1]);
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Indeterminate mode with a progress of 1 turns the OK button into a spinner while the
			// request runs.
			mButtonOk.setIndeterminateProgressMode(true);
			mButtonOk.setProgress(1);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.equals("1")) {
				mButtonOk.setProgress(100);
				mMessage.setText(mContext.getString(R.string.done));

				// On success the row stays in the list until the user presses OK again, and the
				// button's listener is replaced to do the local cleanup.
				mButtonOk.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						
						// Removes by the stored child position at the moment OK is pressed, not by
						// id.
						MapItem mapItem = mListDataChild.get(mListDataHeader.get(mGroupPosition))
								.remove(mChildPosition);
						// The map is flagged as no longer owned and pushed into the three store
						// adapters so their rows update. categoryGlobal is then reset to the
						// default. As in UpdateCategoryActivity, a store list that was never
						// created (Special, Famous) ends the updates there, not the cleanup.
						mapItem.setIs_get(false);
						try {
							StoreSpecialFragment.mAdapter.replaceItem(mapItem,
									mapItem);
							StoreFamousFragment.mAdapter.replaceItem(mapItem, mapItem);
							StoreNewFragment.mAdapter.replaceItem(mapItem,
									mapItem);
						} catch (Exception e) {
							e.printStackTrace();
						}

						CommonClass.categoryGlobal = CommonClass.defaultCategoryGlobal;
						CommonClass.capsuleListGlobal.clear();
						notifyDataSetChanged();
					
					}
				});

				// With Cancel hidden, OK is the only way to close the dialog.
				mButtonCancel.setVisibility(View.GONE);

			} else if(result.equals("401")){
				// An expired session closes the dialog and replaces this activity with the
				// re-login screen.
				mDialog.dismiss();
				Intent intent = new Intent(mContext, RelogActivity.class);
				mActivity.startActivity(intent);
				mActivity.finish();
			}else {
				// Returns the button to idle with retry text and rebinds OK to run the task again
				// with the same token and id, choosing the task by group just as showDialog does.
				mButtonOk.setProgress(0);
				mButtonOk.setIdleText(mContext.getString(R.string.try_again));
				mButtonOk.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mGroupPosition == 0) {
							new deleteMyMapAsynctask().execute(mUsreToken, mId);
						} else {
							new deleteMapAsynctask().execute(mUsreToken, mId);
						}
					}
				});
			}

		}

	}

	/**
	 * Delete map AsyncTask
	 * 
	 **/
	private class deleteMyMapAsynctask extends
			AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Calls removeMyMap with the token and id; the result codes are handled like those of
			// the download-removal task.
			String result = ApiMap.removeMyMap(params[0], params[1]);

			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mButtonOk.setIndeterminateProgressMode(true);
			mButtonOk.setProgress(1);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Unlike the download-removal task, success removes the row and resets the global
			// category right away; the next OK press only closes the dialog.
			if (result.equals("1")) {
				mListDataChild.get(mListDataHeader.get(mGroupPosition))
						.remove(mChildPosition);
				notifyDataSetChanged();

				CommonClass.categoryGlobal = CommonClass.defaultCategoryGlobal;
				CommonClass.capsuleListGlobal.clear();
				mButtonOk.setProgress(100);
				mMessage.setText(mContext.getString(R.string.done));
				mButtonOk.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});

				mButtonCancel.setVisibility(View.GONE);

			} else if(result.equals("401")){
				mDialog.dismiss();
				Intent intent = new Intent(mContext, RelogActivity.class);
				mActivity.startActivity(intent);
				mActivity.finish();
			}else {
				// Failure restores the idle button with retry text, and OK reruns the deletion
				// with the stored token and id.
				mButtonOk.setProgress(0);
				mButtonOk.setIdleText(mContext.getString(R.string.try_again));
				mButtonOk.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mGroupPosition == 0) {
							new deleteMyMapAsynctask().execute(mUsreToken, mId);
						} else {
							new deleteMapAsynctask().execute(mUsreToken, mId);
						}

					}
				});
			}
		}

	}

}
