package com.obvovo.cpsdk.timer;

//调度执行接口
public interface ScheduledHandler {
	//循环执行的对象
	public void post(int times_consumed);
	
	//结束对象
	public void end();

}
