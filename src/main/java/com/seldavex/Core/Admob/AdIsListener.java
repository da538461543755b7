/*
 * Ties one native instance handle to a set of event forwarders, so that ad wrappers can report
 * open, close, load, failure and video-finish events without passing the handle themselves. Init
 * stores the handle, and each public Notify method calls the native overload with it. Init must
 * run before any notification so that events reach the right native object.
 */
package com.seldavex.Core.Admob;

public class  AdIsListener 
{
protected  long  mcInstance;
	
public    void   Init(long cInstance)
{
	  mcInstance = cInstance;
}
	
public		  void    NotifyOpened()
{
	this.NotifyOpened(this.mcInstance);
}

public		  void    NotifyClosed()
	{
		this.NotifyClosed(this.mcInstance);
	}
	
public	      void    NotifyFailedLoad(int iErrCode, String strErr)
	{
		this.NotifyFailedLoad(iErrCode,  strErr, this.mcInstance);
	}
	
public		  void    NotifyLoaded()
	{
		this.NotifyLoaded(this.mcInstance);
	}
	
public        void    NotifyVideoFinish(boolean bSkipped)
	{
	this.NotifyVideoFinish(this.mcInstance, bSkipped);
	}
	
protected	  native	void    NotifyOpened(long cInstance);
protected	  native	void    NotifyClosed(long cInstance);
protected	  native	void    NotifyFailedLoad(int iErrCode, String strErr, long cInstance);
protected	  native	void    NotifyLoaded(long cInstance);
protected     native          void    NotifyVideoFinish(long cInstance, boolean bSkipped);

}
