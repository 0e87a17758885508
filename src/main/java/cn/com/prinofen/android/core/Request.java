/*
 * Runs a RequestContent's doSomeThing on a new thread, then onSuccess, or onFailure if doSomeThing
 * throws, all on that thread.
 */
package cn.com.prinofen.android.core;

class Request{
	private RequestContent rc;
	
	public Request(RequestContent rc){
		this.rc = rc;
	}
	
	protected void start(){
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					rc.doSomeThing();
				} catch (Exception e) {
					e.printStackTrace();
					rc.onFailure();
					return;
				}
				rc.onSuccess();
			}
		});
		t.start();
		
	}
}
