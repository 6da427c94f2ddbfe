/*
 * Shows the comments on one video, which arrives in the intent extra "data", and loads them page
 * by page over the network. It also lets the user post a comment, reply to a comment, and vote for
 * or against one. onCreate wires the views in findView, then fillData starts a LoadCommentAsync;
 * pull-down refresh resets pageIndex to 0 and pull-up fetches the next page. The first page puts
 * hot comments at the head of the list, and the adapter uses their count, hotSize, to show a hot
 * marker. Posting and voting run as AsyncTasks that share a progress dialog, typeComment and
 * currCommentBean, and each is throttled per key for five minutes through the application's
 * recordTime map.
 */
package com.jalterel.u9dota.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalterel.u9dota.CommonApplication;
import com.jalterel.u9dota.R;
import com.jalterel.u9dota.SystemException;
import com.jalterel.u9dota.bean.CommentBean;
import com.jalterel.u9dota.bean.VideoBean;
import com.jalterel.u9dota.helper.BusinessHelper;
import com.jalterel.u9dota.util.AndroidUtil;
import com.jalterel.u9dota.util.DateUtil;
import com.jalterel.u9dota.util.EscapeUtil;
import com.jalterel.u9dota.util.NetUtil;
import com.jalterel.u9dota.util.StringUtil;
import com.jalterel.u9dota.view.PullDownView;
import com.jalterel.u9dota.view.PullToRefreshListView2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentDetailActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "CommentDetailActivity";

	/**
	 * Video whose comments are shown, read from the "data" extra in findView; every load and post
	 * takes its article id, and loads also take its video id.
	 */
	private VideoBean videoBean;

	private CommentAdapter commentAdapter;
	private ListView lvComment;
	/**
	 * Backing list handed to commentAdapter, which keeps the same instance, so clearing or
	 * appending here and then calling notifyDataSetChanged updates the list view. Order is hot
	 * comments first, then each loaded page in load order.
	 */
	private List<CommentBean> commentBeans;
	/**
	 * Recomputed only when page 0 loads, so appending later pages leaves it unchanged.
	 */
	private int hotSize; // The hot comments at the head of the first page.
	private TextView btnBack;

	private ProgressDialog pd;

	/**
	 * Next page number to request from the server; page 0 also fetches the hot comments. Refresh
	 * and a successful post reset it to 0, and only a page that returns at least one comment
	 * increments it.
	 */
	private int pageIndex = 0;
	/**
	 * Set after each load to pageIndex + 1 when the page had comments, else to pageIndex. onMore
	 * loads only while pageIndex < totalSize. Example: pages 0 and 1 return data, so pageIndex is
	 * 2 and totalSize 3; page 2 comes back empty or fails, so totalSize becomes 2 and further
	 * pull-ups do nothing until a refresh.
	 */
	private int totalSize = 0;
	private int lastCateItem;

	private ProgressBar pbCommentLoad;

	private PullDownView pullDownComment;
	/**
	 * Comment input view, inflated once in findView and used as the content of commentDialog; its
	 * etContent holds the text for both top-level comments and replies.
	 */
	private View vDialog;
	private ImageView ivClose;
	private EditText etContent;
	private TextView btnComment;
	private ImageButton ibCommentSend;

	/**
	 * Created once and reused: shown by ibCommentSend for a new comment or by a row's reply button
	 * for a reply, dismissed by ivClose or after a successful post.
	 */
	private Dialog commentDialog;

	/**
	 * Comment the user last tapped reply, support or against on. AddCommentTask reads it for the
	 * reply id and UpVoteTask for the article and comment ids, so it must be set before those
	 * tasks start.
	 */
	private CommentBean currCommentBean;

	private CommonApplication app;

	/**
	 * TYPE_COMMENT_ALL sends a top-level comment with refid 0; TYPE_COMMENT_ITEM sends a reply
	 * whose refid is currCommentBean's comment id. Set by whichever button opened the dialog.
	 */
	private int typeComment;
	private final static int TYPE_COMMENT_ALL = 11;
	private final static int TYPE_COMMENT_ITEM = 12;

	/**
	 * Throttle key "comm_<articleId>_<refid>", built when Send is pressed and stored in recordTime
	 * with the current time once the post succeeds.
	 */
	private String commKey;
	/**
	 * Throttle key "support_<articleId>_<commentId>", shared by support and against, so a vote
	 * either way on one comment blocks both buttons for that comment for five minutes.
	 */
	private String supportKey;

	private float dens;
	/**
	 * SDK level; add() uses it to limit how deep the reply boxes nest on level 10 and below.
	 */
	int versionNum;

	private TextView tvTest;

	/**
	 * Obtained from the application object and keyed by commKey and supportKey; the value is the
	 * time of the last successful post or vote, compared against 1000 * 60 * 5, that is five
	 * minutes in milliseconds.
	 */
	private Map<String, Long> recordTime;

	/**
	 * recordTime, dens and versionNum are set before findView, and findView must run before
	 * fillData, because fillData reads videoBean and pbCommentLoad, which findView assigns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_detail);
		this.app = ((CommonApplication) getApplication());
		this.recordTime = app.getRecordTime();
		this.dens = AndroidUtil.getDensity(CommentDetailActivity.this);
		versionNum = AndroidUtil.getSDKVersionNumber();
		findView();
		fillData();
		((CommonApplication) getApplication()).addActivity(this);

	}

	/**
	 * Starts the first load while pageIndex is 0, so hot comments are fetched too, and shows the
	 * progress bar that LoadCommentAsync hides when done. With a null videoBean nothing loads;
	 * without a network only a toast appears.
	 */
	private void fillData() {
		boolean checkNet = NetUtil.checkNet(CommentDetailActivity.this);
		if (checkNet) {
			if (this.videoBean != null) {
				String aid = this.videoBean.getWebarticleId();
				String cid = this.videoBean.getWebvideoId();
				pbCommentLoad.setVisibility(View.VISIBLE);
				new LoadCommentAsync(aid, cid).execute();
			}
		} else {
			Toast.makeText(CommentDetailActivity.this, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Reads videoBean from the intent, binds the adapter to the shared commentBeans list and sets
	 * up the pull-down view and the comment dialog. The dialog is built last because
	 * createCommentDialog needs vDialog.
	 */
	private void findView() {
		Intent intent = getIntent();
		this.videoBean = (VideoBean) intent.getSerializableExtra("data");
		this.btnBack = (TextView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		commentBeans = new ArrayList<CommentBean>();
		pullDownComment = ((PullDownView) findViewById(R.id.lvCommentList));
		pullDownComment.setOnPullDownListener(onPullDownListener);
		lvComment = pullDownComment.getListView();
		lvComment.setBackgroundDrawable(null);
		commentAdapter = new CommentAdapter(CommentDetailActivity.this, commentBeans);
		lvComment.setOnItemClickListener(onItemClickListener);
		lvComment.setAdapter(commentAdapter);

		tvTest = (TextView) findViewById(R.id.tvTest);

		pullDownComment.enableAutoFetchMore(true, 1);
		// The footer stays hidden until LoadCommentAsync receives a non-empty page and shows it.
		pullDownComment.setHideFooter();
		pullDownComment.setShowHeader();
		pbCommentLoad = (ProgressBar) findViewById(R.id.pbCommentLoad);

		// 评论框界面
		this.vDialog = getLayoutInflater().inflate(R.layout.comment_detail_dialog, null);
		ivClose = (ImageView) vDialog.findViewById(R.id.ivClose);
		etContent = (EditText) vDialog.findViewById(R.id.etContent);
		btnComment = (TextView) vDialog.findViewById(R.id.btnComment);
		btnComment.setOnClickListener(this);
		ivClose.setOnClickListener(this);

		this.ibCommentSend = (ImageButton) findViewById(R.id.ibCommentSend);
		this.ibCommentSend.setOnClickListener(this);

		// Must follow the vDialog inflation above, since the dialog takes vDialog as its content.
		this.commentDialog = createCommentDialog();

	}

	/**
	 * Dispatches on the clicked view id: back closes the screen, the send icon opens the dialog
	 * for a top-level comment, the close icon hides it, and the dialog's button sends the text.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.ibCommentSend:
			// A top-level comment; a row's reply button sets TYPE_COMMENT_ITEM instead before
			// showing the same dialog.
			this.typeComment = TYPE_COMMENT_ALL;
			this.commentDialog.show();
			break;
		case R.id.ivClose:
			this.commentDialog.dismiss();
			break;
		case R.id.btnComment:

			// The keyboard is hidden before any check, so it closes even when sending is refused.
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(this.etContent.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			boolean checkNet = NetUtil.checkNet(CommentDetailActivity.this);
			if (checkNet) {
				// Trimmed first, so whitespace-only input counts as blank and gets the "content
				// cannot be empty" toast.
				String content = this.etContent.getText().toString().trim();
				if (!StringUtil.isBlank(content)) {
					String aid = videoBean.getWebarticleId();
					// refid 0 marks a top-level comment.
					int refid = 0;
					if (this.typeComment == TYPE_COMMENT_ITEM) {
						refid = currCommentBean.getCommentid();
					}

					// Example: article "123" replying to comment 45 gives "comm_123_45", and a
					// top-level comment gives "comm_123_0", so the five-minute window is per reply
					// target.
					this.commKey = "comm_" + aid + "_" + refid;
					Long time = this.recordTime.get(this.commKey);
					boolean isRecomment = false;
					if (time != null) {
						Long timeNow = DateUtil.getNowDateToLong();
						// Under 300000 ms since the last successful post with this key refuses the
						// send with a try-again toast; the time is stored only on success, so a
						// failed post starts no window.
						if ((timeNow - time) < (1000 * 60 * 5)) {
							isRecomment = true;
						}
					}
					if (!isRecomment) {
						new AddCommentTask(content).execute();
					} else {
						Toast.makeText(CommentDetailActivity.this, "感谢您的参与请五分钟之后再试", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(CommentDetailActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(CommentDetailActivity.this, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
			}

			break;

		}

	}

	// 改善循环插入的view
	private void createBuilderFrameLayout(FrameLayout linLayoutBarrage, CommentBean commentBean) {
		linLayoutBarrage.removeAllViews();
		boolean hasChild = false;
		List<CommentBean> replayList = commentBean.getReplayList();
		if (replayList != null) {
			int listSize = replayList.size();
			if (listSize > 0) {
				hasChild = true;

				int space = 5;
				// 总高度
				int totalHeight = 0;

				for (int i = 0; i < listSize; i++) {

					int marginTop = (listSize - i - 1) * space;
					int marginLeft = (listSize - i - 1) * space;
					int marginRight = (listSize - i - 1) * space;

					View bottomItem = getLayoutInflater().inflate(R.layout.build_bottom_item, null);
					if ((listSize - i - 1) > 4) {
						marginLeft = space * 4;
						marginRight = space * 4;
					}
					linLayoutBarrage.addView(bottomItem, i);

					// 父容器
					View vRoot = bottomItem.findViewById(R.id.vRoot);

					// 子容器
					View vBarrage = bottomItem.findViewById(R.id.vBarrage);

					LinearLayout.LayoutParams barrageParam = (android.widget.LinearLayout.LayoutParams) vBarrage
							.getLayoutParams();
					barrageParam.height = totalHeight;
					vBarrage.setLayoutParams(barrageParam);

					TextView tvName = (TextView) bottomItem.findViewById(R.id.tvName);
					TextView tvNum = (TextView) bottomItem.findViewById(R.id.tvNum);
					TextView tvContent = (TextView) bottomItem.findViewById(R.id.tvContent);

					CommentBean bean = replayList.get(i);
					if (bean != null) {
						String homePageItem = bean.getHomepage();
						String replyNameItem = bean.getReplyname();
						String contentItem = bean.getContent();
						tvName.setText(homePageItem + "[" + replyNameItem + "]");
						tvTest.setText(contentItem);
						int height = (int) (tvTest.getHeight() + 30 * this.dens);

						totalHeight = totalHeight + height;

						int width = tvTest.getMeasuredWidth();

						Log.i(TAG, i + "[width:" + width + "|height:" + height + "]");

						tvContent.setText(contentItem);

						tvNum.setText((i + 1) + "");
						FrameLayout.LayoutParams linLayoutParam = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

						linLayoutParam.setMargins(marginLeft, marginTop, marginRight, 0);
						linLayoutParam.height = totalHeight;

						vRoot.setLayoutParams(linLayoutParam);
					}
				}
				int count = linLayoutBarrage.getChildCount();
				List<View> tmp = new ArrayList<View>();
				for (int i = 0; i < count; i++) {
					View v = linLayoutBarrage.getChildAt(i);
					tmp.add(i, v);
				}
				linLayoutBarrage.removeAllViews();
				int tmpSize = tmp.size();
				for (int i = tmpSize - 1; i >= 0; i--) {
					View view = tmp.get(i);
					linLayoutBarrage.addView(view);
				}
			}
		}
		if (!hasChild) {
			linLayoutBarrage.removeAllViews();
		}

	}

	// 改善循环插入的view
	private void createBuilderOld(LinearLayout linLayoutBarrage, CommentBean commentBean) {
		linLayoutBarrage.removeAllViews();
		boolean hasChild = false;
		List<CommentBean> replayList = commentBean.getReplayList();
		if (replayList != null) {
			int listSize = replayList.size();
			if (listSize > 0) {
				hasChild = true;

				View bottomItemRoot = null;
				LinearLayout rootLayout = null;

				for (int i = listSize - 1; i >= 0; i--) {

					View bottomItem;
					if ((listSize - i) > 5) {
						bottomItem = getLayoutInflater().inflate(R.layout.build_top_item, null);
					} else if ((listSize - i) == 5) {
						bottomItem = getLayoutInflater().inflate(R.layout.build_middle_item, null);
					} else {
						bottomItem = getLayoutInflater().inflate(R.layout.build_bottom_item, null);
					}

					LinearLayout vBarrage = (LinearLayout) bottomItem.findViewById(R.id.vBarrage);
					TextView tvName = (TextView) bottomItem.findViewById(R.id.tvName);
					TextView tvNum = (TextView) bottomItem.findViewById(R.id.tvNum);
					TextView tvContent = (TextView) bottomItem.findViewById(R.id.tvContent);

					CommentBean bean = replayList.get(i);
					if (bean != null) {
						String homePageItem = bean.getHomepage();
						String replyNameItem = bean.getReplyname();
						String contentItem = bean.getContent();
						tvName.setText(homePageItem + "[" + replyNameItem + "]");
						tvTest.setText(contentItem);

						int height = tvTest.getMeasuredHeight();
						int width = tvTest.getMeasuredWidth();

						Log.i(TAG, "width:" + width + "|height:" + height);

						tvContent.setText(contentItem);

						tvNum.setText((i + 1) + "");
					}
					if (rootLayout == null) {
						rootLayout = vBarrage;
					} else {
						rootLayout.addView(bottomItem);
						rootLayout = vBarrage;
					}

					if (bottomItemRoot == null) {
						bottomItemRoot = bottomItem;
					}
				}
				if (bottomItemRoot != null) {
					linLayoutBarrage.addView(bottomItemRoot);
				}

			}
		}
		if (!hasChild) {
			linLayoutBarrage.removeAllViews();
		}

	}

	// 初始化评论框
	private Dialog createCommentDialog() {
		Dialog dialog = new Dialog(CommentDetailActivity.this, R.style.dialog);
		dialog.setContentView(vDialog);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();

		// 获取对话框当前的参数值
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth(); // 宽度

		dialog.getWindow().setAttributes(lp);
		return dialog;
	}

	// ===============================进度条===================================
	private void showPD() {
		pd = new ProgressDialog(CommentDetailActivity.this);
		pd.setMessage("发送中...");
		pd.show();

	}

	/**
	 * The null check covers a call before showPD ever ran.
	 */
	private void dismisPD() {
		if (pd != null) {
			pd.dismiss();
		}
	}

	// ========================评论的异步请求===============================

	class AddCommentTask extends AsyncTask<Void, Void, JSONObject> {
		private String content;

		public AddCommentTask(String content) {
			this.content = content;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			// Content, title and URL all pass through EscapeUtil before the request.
			String title = videoBean.getTitle();
			String url = videoBean.getWebvideourl();
			this.content = EscapeUtil.escape(content);
			title = EscapeUtil.escape(title);
			url = EscapeUtil.escape(url);
			String aid = videoBean.getWebarticleId();
			int refid = 0;
			// refid is derived again here from the shared typeComment and currCommentBean when the
			// task runs.
			if (typeComment == TYPE_COMMENT_ITEM) {
				refid = currCommentBean.getCommentid();
			}

			JSONObject object = null;
			try {
				// A SystemException is swallowed and leaves object null, which onPostExecute
				// reports as a failure.
				object = new BusinessHelper().addComment(aid, this.content, title, refid, url);
			} catch (SystemException e) {
			}
			return object;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showPD();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			dismisPD();
			int status = 0;
			String info = "评论失败";
			// A null result or a missing status leaves status at 0. The failure toast then shows
			// info, the server's error when it sent one.
			if (result != null && result.has("status")) {
				try {
					status = result.getInt("status");
					if (result.has("error")) {
						info = result.getString("error");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Only status 1 counts as success.
			if (status == 1) {
				commentDialog.dismiss();
				// The throttle timestamp is written only here, keyed by the commKey built when
				// Send was pressed.
				recordTime.put(commKey, DateUtil.getNowDateToLong());
				Toast.makeText(CommentDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
				boolean checkNet = NetUtil.checkNet(CommentDetailActivity.this);
				if (checkNet) {
					if (videoBean != null) {
						String aid = videoBean.getWebarticleId();
						String cid = videoBean.getWebvideoId();
						// Resetting pageIndex makes LoadCommentAsync fetch the hot comments again
						// and replace the list instead of appending.
						pageIndex = 0;
						new LoadCommentAsync(aid, cid).execute();
					}
				}
			} else {
				Toast.makeText(CommentDetailActivity.this, info, Toast.LENGTH_SHORT).show();
			}
		}
	}

	// ========================评论的异步请求===============================

	class LoadCommentAsync extends AsyncTask<Void, Void, JSONObject> {
		private String aid;
		private String cid;
		/**
		 * Stays null unless this is page 0 and the hot request returns status 1 with a "data"
		 * array.
		 */
		private List<CommentBean> hotBeans;

		public LoadCommentAsync(String aid, String cid) {
			this.aid = aid;
			this.cid = cid;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject obj = null;
			try {
				if (pageIndex == 0) {
					obj = new BusinessHelper().hotCommentByArticleId(aid, cid);
					if (obj != null && obj.has("status") && obj.getInt("status") == 1) {
						if (obj.has("data")) {
							JSONArray arr = obj.getJSONArray("data");
							hotBeans = CommentBean.constractCommentBeans(arr);
						}
					}
				}
				// Overwrites obj, so only the page response reaches onPostExecute; the hot
				// comments travel in hotBeans.
				obj = new BusinessHelper().commentAndReplyListByPage(aid, 10, pageIndex);
			} catch (SystemException e) {
			} catch (JSONException e) {
			}

			return obj;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Hidden for every outcome, including a null result.
			pbCommentLoad.setVisibility(View.GONE);
			boolean isMore = false;
			if (result != null && result.has("status")) {
				try {
					if (result.getInt("status") == 1) {
						if (result.has("data")) {
							JSONArray arr = result.getJSONArray("data");
							List<CommentBean> beans = CommentBean.constractCommentBeans(arr);
							// Page 0 replaces the list: it clears it, puts the hot comments first
							// and records their count. Example: 3 hot comments plus a 10-item page
							// give 13 rows, with rows 0 to 2 marked hot.
							if (pageIndex == 0) {
								commentBeans.clear();
								if (hotBeans != null) {
									commentBeans.addAll(hotBeans);
								}
								hotSize = commentBeans.size();
								commentAdapter.notifyDataSetChanged();
							}
							int beanSize = beans.size();
							// A non-empty page is appended, pageIndex advances and the footer
							// shows; an empty page only hides the footer.
							if (beanSize > 0) {
								commentBeans.addAll(beans);
								commentAdapter.notifyDataSetChanged();
								pageIndex++;
								isMore = true;
								pullDownComment.setShowFooter();
							} else {
								pullDownComment.setHideFooter();
							}

						}
					}

				} catch (JSONException e) {
					Log.e(TAG, "Message");
				}
			}
			if (isMore) {
				totalSize = pageIndex + 1;
			} else {
				totalSize = pageIndex;
			}
			// Called for every outcome, failures included, so the pull-down view leaves its
			// refreshing and loading-more states.
			pullDownComment.notifyDidMore();
			pullDownComment.RefreshComplete();
		}
	}

	/**
	 * Renders commentBeans rows with author, time, hot marker, content, vote counts and up to five
	 * replies as nested boxes. Each row's buttons open the reply dialog or send a vote.
	 */
	class CommentAdapter extends BaseAdapter {
		private List<CommentBean> commentBeans;
		private Context context;

		public CommentAdapter(Context context, List<CommentBean> commentBeans) {
			this.commentBeans = commentBeans;
			this.context = context;
		}

		@Override
		public int getCount() {
			return commentBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return commentBeans.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are looked up once per inflated row and cached in its tag. Recycled rows reuse
			// them, so every field below is set on every call, including both hot-marker branches.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.comment_item, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvHot = (TextView) convertView.findViewById(R.id.tvHot);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				holder.linLayoutBarrage = (LinearLayout) convertView.findViewById(R.id.vBarrage);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
				holder.tvSupport = (TextView) convertView.findViewById(R.id.tvSupport);
				holder.tvAgainst = (TextView) convertView.findViewById(R.id.tvAgainst);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final CommentBean commentBean = commentBeans.get(position);
			String homePage = commentBean.getHomepage();
			String replyName = commentBean.getReplyname();
			String writeTime = commentBean.getWritetime();
			String content = commentBean.getContent();

			Integer support = commentBean.getSupport();
			Integer against = commentBean.getAgainst();

			holder.tvName.setText(homePage + "[" + replyName + "]");
			holder.tvTime.setText(writeTime);

			// The hot marker goes on the hot comments prepended on the first page.
			if (position < hotSize) {
				holder.tvHot.setVisibility(View.VISIBLE);
			} else {
				holder.tvHot.setVisibility(View.GONE);
			}
			holder.tvContent.setText(content);

			String supportStr = CommentDetailActivity.this.getResources().getString(R.string.support);
			String againstStr = CommentDetailActivity.this.getResources().getString(R.string.against);

			// A null or non-positive count shows as 0.
			if (support != null && support > 0) {
				holder.tvSupport.setText(supportStr + "(" + support + ")");
			} else {
				holder.tvSupport.setText(supportStr + "(0)");
			}
			if (against != null && against > 0) {
				holder.tvAgainst.setText(againstStr + "(" + against + ")");
			} else {
				holder.tvAgainst.setText(againstStr + "(0)");
			}

			// Copies at most the first five replies; with 8 replies only indexes 0 to 4 are shown.
			List<CommentBean> replayListTmp = commentBean.getReplayList();
			List<CommentBean> replayList = new ArrayList<CommentBean>();
			int replaySize = 0;
			if (replayListTmp != null) {
				replaySize = replayListTmp.size();
				if (replaySize > 5) {
					for (int i = 0; i < 5; i++) {
						replayList.add(replayListTmp.get(i));
					}
				} else {
					replayList.addAll(replayListTmp);
				}
			}
			replaySize = replayList.size();

			// Cleared first because a recycled row may still hold another comment's reply boxes.
			holder.linLayoutBarrage.removeAllViews();
			if (replaySize > 0) {
				// Starts from the last kept reply; add recurses down to index 0, so the boxes
				// nest.
				holder.linLayoutBarrage.addView(add(context, replaySize - 1, 10, replayList));
			}

			holder.tvComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The type and target are set before the dialog shows; the Send handler in
					// onClick reads both.
					typeComment = TYPE_COMMENT_ITEM;
					currCommentBean = commentBean;
					commentDialog.show();
				}
			});
			holder.tvSupport.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currCommentBean = commentBean;

					boolean checkNet = NetUtil.checkNet(CommentDetailActivity.this);
					if (checkNet) {
						// The key uses the comment's own article id, not videoBean's.
						String aid = currCommentBean.getArticleid() + "";
						int commentId = currCommentBean.getCommentid();
						supportKey = "support_" + aid + "_" + commentId;
						Long time = recordTime.get(supportKey);
						boolean isRecomment = false;
						if (time != null) {
							Long timeNow = DateUtil.getNowDateToLong();
							if ((timeNow - time) < (1000 * 60 * 5)) {
								isRecomment = true;
							}
						}
						if (!isRecomment) {
							// Type 1 is a support vote; the against button sends 0.
							new UpVoteTask(1).execute();
						} else {
							Toast.makeText(CommentDetailActivity.this, "抱歉您已经表态了,请五分钟之后再试", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(CommentDetailActivity.this, R.string.NoSignalException, Toast.LENGTH_SHORT)
								.show();
					}

				}
			});
			holder.tvAgainst.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currCommentBean = commentBean;

					boolean checkNet = NetUtil.checkNet(CommentDetailActivity.this);
					if (checkNet) {
						String aid = currCommentBean.getArticleid() + "";
						int commentId = currCommentBean.getCommentid();
						supportKey = "support_" + aid + "_" + commentId;
						Long time = recordTime.get(supportKey);
						boolean isRecomment = false;
						if (time != null) {
							Long timeNow = DateUtil.getNowDateToLong();
							if ((timeNow - time) < (1000 * 60 * 5)) {
								isRecomment = true;
							}
						}
						if (!isRecomment) {
							new UpVoteTask(0).execute();
						} else {
							Toast.makeText(CommentDetailActivity.this, "抱歉您已经表态了,请五分钟之后再试", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(CommentDetailActivity.this, R.string.NoSignalException, Toast.LENGTH_SHORT)
								.show();
					}

				}
			});

			return convertView;
		}

		// Builds the nested reply boxes recursively, each earlier reply framed inside the later one
		private LinearLayout add(Context context, int i, int pad, List<CommentBean> replayList) {
			// Reply i is shown below the box that add builds for i - 1. Example with 3 replies:
			// add(2) holds add(1), which holds add(0) with reply 1, then reply 2. The adapter
			// passes at most five replies, so listSize - i is at most 5: the innermost box of a
			// five-reply list gets 1-pixel side padding, and the others pad on three sides.
			int listSize = replayList.size();

			LinearLayout bottomItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.build_bottom_item,
					null);
			LinearLayout layout = (LinearLayout) bottomItem.findViewById(R.id.vBarrage);
			TextView tvName = (TextView) bottomItem.findViewById(R.id.tvName);
			TextView tvNum = (TextView) bottomItem.findViewById(R.id.tvNum);
			TextView tvContent = (TextView) bottomItem.findViewById(R.id.tvContent);

			CommentBean bean = replayList.get(i);
			if (bean != null) {
				String homePageItem = bean.getHomepage();
				String replyNameItem = bean.getReplyname();
				String contentItem = bean.getContent();
				tvName.setText(homePageItem + "[" + replyNameItem + "]");
				tvContent.setText(contentItem);

				// On SDK level 10 or lower with more than 7 replies, numbering is shifted down by
				// listSize - 7.
				if (versionNum <= 10) {// 2.3
					if (listSize > 7) {
						int lef = listSize - 7;
						tvNum.setText((i + 1 - lef) + "");
					} else {
						tvNum.setText((i + 1) + "");
					}
				} else {
					tvNum.setText((i + 1) + "");
				}
			}

			LinearLayout layout1 = new LinearLayout(context);
			layout1.setOrientation(LinearLayout.VERTICAL);
			if ((listSize - i) > 5) {
				layout1.setBackgroundResource(R.drawable.comment_build_bg_inner);
				layout1.setPadding(0, pad, 0, 0);
			} else if ((listSize - i) == 5) {
				layout1.setBackgroundResource(R.drawable.comment_build_bg);
				layout1.setPadding(1, pad, 1, 0);
			} else {
				layout1.setBackgroundResource(R.drawable.comment_build_bg);
				layout1.setPadding(pad, pad, pad, 0);
			}

			Log.i(TAG, "versionNum:" + versionNum);
			if (i != 0) {
				// On SDK level 10 or lower, recursion stops once listSize - i reaches 7, capping
				// the depth at seven boxes.
				if (versionNum <= 10) {// 2.3
					if ((listSize - i) < 7) {
						layout1.addView(add(context, i - 1, pad, replayList));
					}
				} else {
					layout1.addView(add(context, i - 1, pad, replayList));
				}
			}
			layout1.addView(bottomItem);
			return layout1;
		}

		class ViewHolder {
			TextView tvName;
			TextView tvHot;
			TextView tvTime;
			LinearLayout linLayoutBarrage;
			TextView tvContent;

			TextView tvComment;
			TextView tvSupport;
			TextView tvAgainst;

		}

	}

	/**
	 * onRefresh resets pageIndex to 0 for a full reload with hot comments; onMore fetches the next
	 * page only while pageIndex < totalSize.
	 */
	PullDownView.OnPullDownListener onPullDownListener = new PullDownView.OnPullDownListener() {
		@Override
		public void onRefresh() {
			boolean checkNet = NetUtil.checkNet(CommentDetailActivity.this);
			if (checkNet) {
				if (videoBean != null) {
					String aid = videoBean.getWebarticleId();
					String cid = videoBean.getWebvideoId();
					pageIndex = 0;
					new LoadCommentAsync(aid, cid).execute();
				}
			} else {
				Toast.makeText(CommentDetailActivity.this, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onMore() {
			boolean checkNet = NetUtil.checkNet(CommentDetailActivity.this);
			if (checkNet) {
				if (pageIndex < totalSize) {
					if (videoBean != null) {
						String aid = videoBean.getWebarticleId();
						String cid = videoBean.getWebvideoId();
						new LoadCommentAsync(aid, cid).execute();
					}
				}
			} else {
				Toast.makeText(CommentDetailActivity.this, R.string.NoSignalException, Toast.LENGTH_LONG).show();
			}

		}

	};

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};

	PullToRefreshListView2.OnRefreshListener onRefreshListener = new PullToRefreshListView2.OnRefreshListener() {

		@Override
		public void onRefresh() {
			boolean checkNet = NetUtil.checkNet(CommentDetailActivity.this);
			if (checkNet) {
				if (videoBean != null) {
					String aid = videoBean.getWebarticleId();
					String cid = videoBean.getWebvideoId();
					pageIndex = 0;
					new LoadCommentAsync(aid, cid).execute();
				}
			} else {
				Toast.makeText(CommentDetailActivity.this, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
			}

		}
	};
	AbsListView.OnScrollListener commentOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (lastCateItem == commentBeans.size() + 1) {
					// 调用异步请求
					boolean checkNet = NetUtil.checkNet(CommentDetailActivity.this);
					if (checkNet) {
						if (pageIndex <= totalSize) {
							if (videoBean != null) {
								String aid = videoBean.getWebarticleId();
								String cid = videoBean.getWebvideoId();
								new LoadCommentAsync(aid, cid).execute();
							}
						}
					} else {
						Toast.makeText(CommentDetailActivity.this, R.string.NoSignalException, Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			lastCateItem = firstVisibleItem + visibleItemCount - 1;
		}

	};

	/**
	 * Sends a vote for currCommentBean, support when type is 1 and against otherwise. On status 1
	 * it updates the local counts, starts the five-minute window for supportKey and shows a
	 * success toast.
	 */
	class UpVoteTask extends AsyncTask<Void, Void, JSONObject> {
		private int type;

		public UpVoteTask(int type) {
			this.type = type;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			// The ids come from currCommentBean when the task runs.
			int aid = currCommentBean.getArticleid();
			int commentId = currCommentBean.getCommentid();

			JSONObject object = null;
			try {
				// A SystemException is swallowed and leaves object null, which onPostExecute
				// reports as a failed vote.
				object = new BusinessHelper().upVote(aid, commentId, type);
			} catch (SystemException e) {
			}
			return object;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showPD();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			dismisPD();

			String voteName;
			if (type == 1) {
				voteName = "支持";
			} else {
				voteName = "反对";
			}
			if (result != null && result.has("status")) {
				try {
					int status = result.getInt("status");

					// Bumps the local count on every row with this comment id (a hot comment is
					// listed twice) instead of reloading. Type 1 adds to support, any other value
					// to against.
					int commentId = currCommentBean.getCommentid();
					if (status == 1) {
						int commentSize = commentBeans.size();
						for (int i = 0; i < commentSize; i++) {
							CommentBean commentBean = commentBeans.get(i);
							int commId = commentBean.getCommentid();
							if (commentId == commId) {
								if (type == 1) {
									commentBeans.get(i).setSupport((commentBeans.get(i).getSupport()) + 1);
								} else {
									commentBeans.get(i).setAgainst((commentBeans.get(i).getAgainst()) + 1);
								}
							}
						}
						commentAdapter.notifyDataSetChanged();

						// Stored only after a successful vote, so a failed one can be retried at
						// once.
						recordTime.put(supportKey, DateUtil.getNowDateToLong());

						Toast.makeText(CommentDetailActivity.this, voteName + "成功", Toast.LENGTH_SHORT).show();

					} else {
						Toast.makeText(CommentDetailActivity.this, voteName + "失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// No reply, e.g. a network error, is a failed vote too.
				Toast.makeText(CommentDetailActivity.this, voteName + "失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
