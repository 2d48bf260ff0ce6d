package com.obvovo.cpsdk.timer;

//定时任务接口
public interface ScheduledTask {
	//定时执行的对象
	public void run(int times);
	
	//结束对象
	public void end();

}
