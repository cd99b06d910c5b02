/*
 * Builds and updates a download-progress screen laid over the current Activity. getInstance keeps
 * one shared instance and replaces the stored context on every call, so initUpdateView adds its
 * views to the Activity passed last. initUpdateView must run before updateViewShow: it inflates
 * one of two layouts by game_type, keeps references to the text views and bar image, and measures
 * the bar at full size. updateViewShow then writes the texts and percent and widens the bar in
 * proportion; for game type "2" it also slides an animated image along the bar.
 */
package com.zalrilin.qile.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrilin.qile.R;
import com.zalrilin.qile.bean.ConfigControlBean;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;

public class UpdateProgressView {
    private static final String TAG = "UpdateProgressView";
	
	/**
	 * Static, shared by all callers and overwritten by each getInstance call.
	 */
	private static Context mContext;
	
	private static UpdateProgressView updateProgressView;
	
	public TextView currentTip;
	public TextView currentPercent;
	public TextView currentDetail;
	public ImageView update_ima2;
	
	public ImageView anim_run;
	public RelativeLayout.LayoutParams layoutParams,layoutParams2;
	/**
	 * Natural sizes in pixels measured once in initUpdateView; the bar's measured width is its
	 * width at 100%.
	 */
	public int update_ima2_width,update_ima2_height,anim_run_width,anim_run_height;
    public AnimationDrawable mAnimationDrawable;

	private UpdateProgressView() {}

	/**
	 * 热更界面
	 * @param context
	 * @return
	 */
	public static UpdateProgressView getInstance(Context context) {
		mContext = context;
		if(updateProgressView==null){
			//并发控制，使用synchronized同步锁
			synchronized (UpdateProgressView.class) {
				//等于null，说明第一次访问，需要new实例
				if (updateProgressView==null){
					updateProgressView = new UpdateProgressView();
				}
			}
		}
		return updateProgressView;
	}

	public void initUpdateView() {
		// updateViewShow branches on the same game type, so it must match the one seen here:
		// anim_run and layoutParams2 are only set in this branch.
		if ("2".equals(ConfigControlBean.getInstance().game_type)){
			//西游单独UI
			View inflate = View.inflate(mContext, GetResource.getResourceLayoutID(mContext, "twzw_versioncontroller_xiyou"), null);
			currentTip = inflate.findViewById(R.id.currenttip);
			currentPercent = inflate.findViewById(R.id.currentpercent);
			currentDetail = inflate.findViewById(R.id.currentdetail);
			anim_run = inflate.findViewById(R.id.anim_run);
            // The drawable set here must be an animation list, since it is cast to
            // AnimationDrawable and started at once.
            anim_run.setImageResource(GetResource.getResourceDrawableID(mContext,"twzw_dh_loading"));
            mAnimationDrawable = (AnimationDrawable) anim_run.getDrawable();
            mAnimationDrawable.start();
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			update_ima2 = inflate.findViewById(R.id.updateima2);
			// UNSPECIFIED specs let each image report its own natural size before it is attached
			// to any window.
			int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
			update_ima2.measure(w, h);
			update_ima2_width = update_ima2.getMeasuredWidth();//获取ImageView的宽
			update_ima2_height = update_ima2.getMeasuredHeight();//获取ImageView的高
			LogUtil.i(TAG,"更新图片原始宽 = "+update_ima2_width+" , 更新图片原始高 = "+update_ima2_height);
			anim_run.measure(w, h);
			anim_run_width = anim_run.getMeasuredWidth();//获取ImageView的宽
			anim_run_height = anim_run.getMeasuredHeight();//获取ImageView的高
			LogUtil.i(TAG,"更新西游动图原始宽 = "+anim_run_width+" , 更新西游动图原始高 = "+anim_run_height);
			((Activity) mContext).addContentView(inflate, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
		}else{
			View inflate = View.inflate(mContext, R.layout.twzw_versioncontroller, null);
			currentTip = inflate.findViewById(R.id.currenttip);
			currentPercent = inflate.findViewById(R.id.currentpercent);
			currentDetail = inflate.findViewById(R.id.currentdetail);
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			update_ima2 = inflate.findViewById(R.id.updateima2);
			int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
			update_ima2.measure(w, h);
			update_ima2_width = update_ima2.getMeasuredWidth();//获取ImageView的宽
			update_ima2_height = update_ima2.getMeasuredHeight();//获取ImageView的高
			LogUtil.i(TAG,"更新图片原始宽 = "+update_ima2_width+" , 更新图片原始高 = "+update_ima2_height);
			((Activity) mContext).addContentView(inflate, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
		}

	}

	/**
	 * percent is expected in 0..100; tip and detail keep their previous text when IsEmtry reports
	 * them empty, while the percent label is always rewritten.
	 */
	public void updateViewShow(String tip, int percent, String detail) {
		if ("2".equals(ConfigControlBean.getInstance().game_type)){
			if (!IsEmtry.isEmtry(tip)){
				currentTip.setText(tip);
			}
			currentPercent.setText(percent+"%");
			if (!IsEmtry.isEmtry(detail)){
				currentDetail.setText(detail);
			}
			// Integer math multiplies before dividing: a 600 px bar at 45% gives 600*45/100 = 270
			// px.
			layoutParams.width = update_ima2_width*percent/100;
			layoutParams.height = update_ima2_height;
			// A zero width (percent 0 or an unmeasured image) leaves the bar's previous drawable
			// and size unchanged: the bar is given a copy, so these params are never its own.
			if (layoutParams.width != 0 && layoutParams.height != 0){
				update_ima2.setBackgroundResource(R.drawable.dh_ui_loading_loading_2);
				update_ima2.setLayoutParams(new RelativeLayout.LayoutParams(layoutParams));
				//控制西游动图位置
				layoutParams2.leftMargin = percent*(update_ima2_width-anim_run_width)/100;
				anim_run.setLayoutParams(layoutParams2);
			}
			LogUtil.i(TAG,"layoutParams.width = "+ layoutParams.width);
		}else {
			if (!IsEmtry.isEmtry(tip)){
				currentTip.setText(tip);
			}
			currentPercent.setText(percent+"%");
			if (!IsEmtry.isEmtry(detail)){
				currentDetail.setText(detail);
			}
			layoutParams.width = update_ima2_width*percent/100;
			layoutParams.height = update_ima2_height;
			if (layoutParams.width != 0 && layoutParams.height != 0){
				// This layout has no runner, so only the bar's drawable and width change.
				update_ima2.setBackgroundResource(R.drawable.deng_lu_jing_du_tiao_02);
				update_ima2.setLayoutParams(new RelativeLayout.LayoutParams(layoutParams));
			}
		}

	}
}
