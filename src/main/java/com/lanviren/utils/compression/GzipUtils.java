/*
 * Inflates a gzip byte array fully in memory.
 */
package com.lanviren.utils.compression;

import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

public class GzipUtils {

	private static SQLiteDatabase database = null;

	/**
	 * Reads the stream in 1 KB chunks into a growing buffer until read returns -1. Any failure,
	 * such as input that is not gzip or a null array, is printed and makes the method return null,
	 * so callers get null rather than an exception.
	 */
	public static byte[] decompress( byte[] compressed )
	{
		byte[] rawBytes = null;
		try
		{
			ByteArrayInputStream srcbytesInputStream = new ByteArrayInputStream( compressed );
			GZIPInputStream entrystream = new GZIPInputStream( srcbytesInputStream );
			int scount = 0;
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream tout = new ByteArrayOutputStream();
			while( true )
			{
				scount = entrystream.read( buffer , 0 , buffer.length );
				if( scount == -1 )
				{
					break;
				}
				tout.write( buffer , 0 , scount );
			}

			rawBytes = tout.toByteArray();
			tout.flush();
			tout.close();
			entrystream.close();
			srcbytesInputStream.close();

		}
		catch( Exception e )
		{
			e.printStackTrace();
		}

		return rawBytes;
	}
}
