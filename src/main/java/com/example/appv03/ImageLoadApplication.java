/*
 * Sets up the shared image loader when the app process starts and installs a crash handler that
 * saves exception details to log.txt in the app's private files directory. The handler then ends
 * the process. An existing log under 3 MB gets only a line with the exception's toString appended.
 * A larger log is deleted and rewritten with the full stack trace. When no log exists, one is
 * created with the full stack trace.
 */
package com.example.appv03;

import android.app.Application;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;

public class ImageLoadApplication extends Application{

	@Override
	public void onCreate() {
		super.onCreate();
		//配置图片加载器
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(ImageLoadApplication.this).build();
		// The singleton loader must be initialised here, before any screen asks it for an image;
		// the builder uses the library defaults for this context.
		ImageLoader.getInstance().init(configuration);
		// The handler is attached only to the thread running onCreate, the main thread, so crashes
		// on other threads do not reach it.
		Thread.currentThread().setUncaughtExceptionHandler(new MyUncaughtExceptionHandler());
		Log.e("create", "1111111111111");
	}
	public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			ex.printStackTrace();
			
			//保存日志文件
			File file;
			try {			
				File filesDir = ImageLoadApplication.this.getFilesDir();
				String fileRoot = filesDir.getPath();
				file = new File(filesDir,"log.txt");
				Log.e("place", file.getPath());
				if (file.exists()) {
					// The limit is 1024*1024*3 = 3,145,728 bytes.
					if (file.length() > 1024*1024*3) {
						// 3M
						file.delete();
						// Opening a PrintStream on the path creates a new file, so after the
						// delete the log holds only this stack trace.
						ex.printStackTrace(new PrintStream(new File(fileRoot+"/log.txt")));
						return;
					}else {
						try {
							
							// Append mode keeps earlier entries; only the newline and
							// ex.toString() (class and message, no stack frames) are added.
							FileWriter wr = new FileWriter(file, true);
							wr.append("\n");
							//记录异常信息
							String str = ex.toString();
							wr.write(str);
							wr.flush();
							wr.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}else {
						
					// With no log yet, the full stack trace starts the file.
					ex.printStackTrace(new PrintStream(new File(fileRoot+"/log.txt")));
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			//退出
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		
	}
}
