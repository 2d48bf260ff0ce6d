/*
 * Runs a limited countdown on a ScheduledTimer, whose handler sets the remaining count to maxtimes
 * minus the ticks consumed. When that count falls to 900 or below, a one-time toast shows the time
 * left, and when the timer ends the avoid-game dialog shows the stored message. Both are posted to
 * the UI thread of the default activity. cancel clears the state, and reStart reuses the same
 * timer with a new limit and message.
 */
package com.obvovo.cpsdk.timer;

import android.app.Activity;

import com.obvovo.cpsdk.ObvoVo;
import com.obvovo.cpsdk.utils.Logger;

//有限循环缀时器 
public class ScheduledLimitTimer  {
	private ScheduledTimer mTimer;
	
	private long countdown = -1;// 倒计时
	private long maxtimes = -1; //定制的最大的次数
	private String message ="";
	private boolean havepop = false;
	
	public ScheduledLimitTimer(long maxtime,String msg){
		this.maxtimes = maxtime;
		this.message = msg;
		this.havepop = false;
		this.countdown = -1l;
		  
		mTimer = new ScheduledTimer(new ScheduledHandler() {
			
			@Override
			public void post(int times_consumed) {
				countdown = maxtimes - times_consumed;
				// The warning fires only when the limit itself is at least 900, and havepop keeps
				// it to once per run. Example: maxtimes 3600 and 2700 ticks consumed give a
				// countdown of 900, shown as 15 minutes 0 seconds.
				if(!havepop && maxtimes>=900l && countdown<=900l){
					showXToastOnUiThread("距离游戏禁玩时间还有"+countdown/60+"分钟"+countdown%60+"秒");
					havepop = true;
				}

				Logger.d("Timer", "#### ScheduledLimitTimer maxtimes:"+maxtimes+"####"+countdown);
			}
			
			@Override
			public void end() {
				Logger.d("Timer", "#### ScheduledLimitTimer###"+maxtimes+"###end####");
				showTEndOnUiThread(message);	
			}
		}, 100, 1000, maxtimes);
		
	}

	
	private void showTEndOnUiThread(final String eventmsg) {
		// With no default activity, the dialog is skipped silently.
		final Activity activity = ObvoVo.getMdefaultActivity();
		if(activity!=null){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ObvoVo.getInstance().showAvoidGame(activity,eventmsg);
				}
			});
		}
		
	}
	
	private void showXToastOnUiThread(final String eventmsg) {
		final Activity activity = ObvoVo.getMdefaultActivity();
		if(activity!=null){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ObvoVo.getInstance().showXToast(activity, eventmsg);
				}
			});
		}
		
	}
	
	
	/**
	 * After cancel, countdown reads -1 through getCountdown and the toast flag is cleared.
	 */
	public void cancel(){
		mTimer.cancel();
		maxtimes = -1l;
		countdown = -1l;
		message ="";
		havepop = false;
	}


	public long getCountdown() {
		return countdown;
	}


	/**
	 * Clearing havepop lets the 900 warning appear again in the new run. countdown keeps its old
	 * value until the first post of the new run.
	 */
	public void reStart(long maxtime,String msg) {
		this.maxtimes = maxtime;
		this.message = msg;
		this.havepop = false;
		mTimer.setMaxTimes(maxtime);
		mTimer.reStart();
	}
	
	
}
