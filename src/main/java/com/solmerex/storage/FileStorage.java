package com.solmerex.storage;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes files in app-private storage or on the SD card
 *
 */
public class FileStorage
{
	Context context;
	private boolean sdcardMode;
	
	/**
	 * Constructor
	 * @param context the Android context used to open private files
	 */
	public FileStorage(Context context)
	{
		this.context = context;
		sdcardMode = false;
	}
	
	/**
	 * Read an array of bytes from the specified file into a buffer
	 * @param file the file name
	 * @param buffer the buffer to read into
	 * @param offset the offset into the buffer
	 * @param length the number of bytes to read, -1 for all available
	 * @return the number of bytes read, 0 on failure
	 */
	public int read(String file, byte[] buffer, int offset, int length)
	{
		int count = 0;
		
		if (sdcardMode)
		{
			try
			{	
				String path = "/mnt/sdcard/"+file;
				FileInputStream fis = new FileInputStream(path);
			    count = fis.read(buffer, offset, length);
			    fis.close();
			}
			catch (IOException e) 
			{
				count = 0;
			}

		}
		else
		{
			InputStream instream;
			
			try 
			{
				// A missing private file is not an error here; the method just reports 0 bytes
				// read.
				instream = context.openFileInput(file);
			} 
			catch (FileNotFoundException e1) 
			{
				return count;
			}
			
			if (length == -1)
			{
				try 
				{
					// A length of -1 means "whatever available() reports"; if that query fails,
					// length becomes 0 and nothing is read.
					length = instream.available();
				} 
				catch (IOException e) 
				{
					length = 0;
				}	
			}
			
			if (length <= 0)
			{
				try 
				{
					instream.close();
				} 
				catch (IOException e) 
				{}
				
				return count;
			}
			
			try 
			{
				// One read call may return fewer bytes than asked, or -1 at end of stream; that
				// number is returned unchanged.
				count = instream.read(buffer, offset, length);
			} 
			catch (IOException e) 
			{
				
			}
		    
			try 
		    {
				instream.close();
			}
			catch (IOException e) 
			{
			
			}
		}
						    
		return count;
	}
	
	/**
	 * Write an array of bytes to the specified file
	 * @param file the file name
	 * @param buffer the buffer to write from
	 * @param offset the offset into the buffer
	 * @param length the number of bytes to write
	 * @return the number of bytes written, 0 on failure
	 */
	public int write(String file, byte[] buffer, int offset, int length)
	{
		if (sdcardMode)
		{
			try
			{
				String path = "/mnt/sdcard/"+file;
				FileOutputStream fos = new FileOutputStream(path);
				fos.write(buffer, offset, length);
				fos.flush();
				fos.close();
			}
			catch (IOException ex)
			{
				length = 0;
			}
		}
		else
		{
			OutputStream outs = null;
			
			try 
			{
				// Mode 0 is Context.MODE_PRIVATE, which replaces any existing contents of the
				// file.
				outs = context.openFileOutput(file, 0);
			} 
			catch (FileNotFoundException e) 
			{
				length = 0;
				return length;
			}
			
			try 
			{	
				outs.write(buffer,offset,length);
				outs.flush();
				outs.close();
			} 
			catch (IOException e) 
			{
				length = 0;
			}
		}
					
		// Returns the requested length on success and 0 on any failure; a partial write is not
		// reported.
		return length;
	}
	
	/**
	 * Return the amount of bytes available to a file
	 * @param file the file name
	 * @return the number of bytes available, 0 on failure
	 */
	public int available(String file)
	{
		int length = 0;
		
		if (sdcardMode)
		{
			try
			{
				String path = "/mnt/sdcard/"+file;
				FileInputStream fis = new FileInputStream(path);
				length = fis.available();
				fis.close();
			}
			catch (IOException ex)
			{
				length = 0;
			}
		}
		else
		{
			InputStream instream;
			try 
			{
				instream = context.openFileInput(file);
			} 
			catch (FileNotFoundException e) 
			{
				return length;
			}
				
			int result = 0;
			
			try 
			{
				// Used as the file size; a failed query leaves 0, the same result as a missing
				// file.
				result = instream.available();
			} 
			catch (IOException e) 
			{
		
			}
		    
			try 
			{
				instream.close();
			} 
			catch (IOException e) 
			{
			
			}
			
			length = result;
		}
				    		    
		return length;
	}
	
	/**
	 * Detach from platform-specific objects
	 */
	public void detach()
	{
		// The private-storage paths dereference context, so they must not be called after this.
		context = null;
	}
}
