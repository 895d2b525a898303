/*
 * Runs at app start: onCreate records the instance for getInstance, configures the shared
 * ImageLoader, and installs a crash handler on the starting thread. getOptions lazily builds one
 * DisplayImageOptions for callers to share. The handler logs the exception to log.txt in the files
 * directory, then passes it to the handler it replaced.
 */
package com.example.appv03.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.example.appv03.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;

/** 全局配置 */
public class MyApplication extends Application
{
	/**
	 * Null until onCreate runs.
	 */
	private static MyApplication application;
	private DisplayImageOptions options;
	@Override
	public void onCreate()
	{
		super.onCreate();
		application = this;
		initImageLoader(getApplicationContext());
		
		//当程序出现异常的时候，捕获异常，存储异常日志在应用私有目录
		Thread.currentThread().setUncaughtExceptionHandler(new MyUncaughtExceptionHandler());
	}

	public static MyApplication getInstance()
	{
		return application;
	}

	// 初始化ImageLoader的配置
	public void initImageLoader(Context context)
	{
		// Disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes and 100 files; loader
		// threads run at priority 5 - 2 = 3.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(3)
				// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.diskCacheSize(50 * 1024 * 1024) // 50 MB
				.diskCacheFileCount(100) // 缓存的文件数量
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 得到options
	 * 
	 * @return
	 */
	public synchronized DisplayImageOptions getOptions()
	{
		if (options == null)
		{
			// Built once under the lock, then reused; RGB_565 stores 2 bytes per pixel, so a
			// 1000x1000 bitmap takes 2,000,000 bytes instead of 4,000,000.
			options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(false)
					// 默认值
					.showImageForEmptyUri(R.drawable.left_back)
					// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.left_back)
					// 设置图片加载/解码过程中错误时候显示的图片
					.showImageOnLoading(R.drawable.left_back)
					// 设置图片在下载期间显示的图片
					.cacheOnDisk(true)
					// 设置下载的图片是否缓存在SD卡中
					.cacheInMemory(true)
					// 设置下载的图片是否缓存在内存中
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565)
					// 设置图片以如何的编码方式显示
					.displayer(new FadeInBitmapDisplayer(0)).build();
		}
		return options;
	}
	
	/**
	 * Installed only on the thread that ran onCreate; other threads keep their own handlers. After
	 * the log is written, the thread's previous handler ends the process as before.
	 */
	private class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler
	{
		/**
		 * Initialised when the handler is constructed, before setUncaughtExceptionHandler replaces
		 * the old one, so it holds that earlier handler and not this one, which would recurse.
		 */
		private final Thread.UncaughtExceptionHandler previous = Thread.currentThread().getUncaughtExceptionHandler();

		@Override
		public void uncaughtException(Thread thread, Throwable ex)
		{
			// 当程序出现异常的时候，捕获异常，存储异常日志在应用私有目录
			// 获取日志的读写流，并且写入本地的文件夹
			ex.printStackTrace();
			try
			{
				File file = getFilesDir();
				String cacheParth = file.getPath();
				File logFile = new File(file, "log.txt");
				// The first crash writes the full stack trace; later ones append only a newline
				// and ex.toString().
				if (logFile.exists())
				{
					try
					{
						FileWriter writer = new FileWriter(logFile, true);
						writer.append("\n");
						String msg = ex.toString();
						writer.write(msg);
						writer.close();
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				} else
				{
					PrintStream ps = new PrintStream(cacheParth + "/log.txt");
					ex.printStackTrace(ps);
					ps.close();
				}
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			// Reached after either write path, since each catches its own exceptions.
			previous.uncaughtException(thread, ex);
		}
	}

}
