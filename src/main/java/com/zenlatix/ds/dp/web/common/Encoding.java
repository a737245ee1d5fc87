/*
 * Turns encoding settings from resources and user input into encoding names. getEncodingKeys
 * builds seven numbered resource keys from a prefix and sorts them by their number;
 * getEncodingItems looks each key up in Res and keeps the values that are not empty, one Item
 * each. getEncoding accepts a valid name as it is, or else takes the text inside " (" and ")". The
 * locale decides the default read encoding.
 */
package com.zenlatix.ds.dp.web.common;

import com.zenlatix.ds.common.fw.util.CharsetUtil;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.dp.web.common.util.EncodingUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 *
 * エンコードの設定を行うクラスです。
*/
public class Encoding
{
    /**
     * 指定されたエンコーディングキーの接頭語を基に、利用可能なエンコーディングキーを
     * 取得します。
     * @param prefix 接頭語
     * @return 利用可能なエンコーディングキーの配列
     */
    public static String[] getEncodingKeys( String prefix )
    {
        // A null prefix is rejected before any key is built.
        if( prefix == null )
        {
            throw new IllegalArgumentException( Res
                .getString( Res.MESSAGE_ENCODING_NULL ) );
        }

        // The count is fixed at seven, so prefix "p.encoding" gives "p.encoding1" through
        // "p.encoding7".
        final String [] encKeys = new String [7];
        for( int i = 0; i < encKeys.length; i++ )
        {
            encKeys[i] = prefix + ( i + 1 );
        }

        // The comparator reads the number after the last "encoding" in each key, so the prefix
        // must end in "encoding" for parseInt to see only digits.
        Arrays.sort( encKeys, new EncodingKeyComparator() );
        
        return encKeys;
    }
    
    /**
     * @param prefix prefix
     * @return Item[]
     */
    public static Item[] getEncodingItems( String prefix )
    {
        if( prefix == null )
        {
            throw new IllegalArgumentException( Res
                .getString( Res.MESSAGE_ENCODING_NULL ) );
        }
        
        final String [] keys = getEncodingKeys( prefix );
        
        final List<Item> values = new ArrayList<Item>( 10 );
        if ( keys != null )
        {
	        for ( int i = 0; i < keys.length; i++ )
	        {
	            // Keys with no value or an empty value are skipped, so the result can hold fewer
	            // than seven items, or none.
	            final String value = Res.getString( keys[i] );
	            if ( value != null && ! value.equals( "" ) )
	            {
	                values.add( new Item( value ) );
	            }
	        }
        }
        
        return values.toArray( new Item[0] );
    }
    
    /*
     * エンコーディングの整理
     */
    public static String getEncoding( String enc )
    {
        // A name that EncodingUtil accepts is returned as it is and is never parsed.
        if ( EncodingUtil.isValidEncoding( enc ) )
        {
            return enc;
        }
        
        // A null result means the value had no " (...)" part, and that is reported with the
        // original string in the message.
        final String encoding = parseEncodingValue( enc );
        if( encoding == null )
        {
            throw new IllegalArgumentException( Res.getString( 
                Res.MESSAGE_ENCODING_ILLEGAL, new String[] { enc } ) );
        }
        
        return encoding;
    }
    
    private static String parseEncodingValue( String value )
    {
        if( value == null )
        {
            throw new IllegalArgumentException( Res
                .getString( Res.MESSAGE_ENCODING_NULL ) );
        }
        
        String enc = null;
        // For "Unicode (UTF-8)", bIndex is 7 and eIndex is 14, so substring(9, 14) gives "UTF-8".
        // The ")" is searched for only from the " (" onward.
        final int bIndex = value.indexOf( BEGIN );
        final int eIndex = value.indexOf( END, bIndex );
        if( bIndex != -1 && eIndex != -1 )
        {
            enc = value.substring( bIndex + BEGIN.length(), eIndex );
        }
        
        return enc;
    }
   
    /**
     * Orders the generated keys by the number that follows "encoding", so "p.encoding10" would
     * sort after "p.encoding2", where plain string order would put it first.
     */
    private static class EncodingKeyComparator implements Comparator
    {

        /**
         * compare
         * @param obj1 obj1
         * @param obj2 obj2
         * @return int
         */
        public int compare( Object obj1, Object obj2 )
        {
            // Null keys are rejected here rather than later, when getPrefix is called.
            if( obj1 == null )
            {
                throw new IllegalArgumentException( Res
                    .getString( Res.MESSAGE_ENCODING_NULL ) );
            }
            if( obj2 == null )
            {
                throw new IllegalArgumentException( Res
                    .getString( Res.MESSAGE_ENCODING_NULL ) );
            }
            String str1 = ( String ) obj1;
            String str2 = ( String ) obj2;
            
            int num1 = getPrefix( str1 );
            int num2 = getPrefix( str2 );
            
            // Subtraction is safe here because the numbers are small key suffixes.
            return num1 - num2;
        }
        
        /**
         * equals
         * @param obj1 obj1
         * @param obj2 obj2
         * @return boolean
         */
        public boolean equals( Object obj1, Object obj2 )
        {
            // This two-argument method is separate from Object.equals and from Comparator, so
            // Arrays.sort never calls it.
            if( obj1 == null )
            {
                throw new IllegalArgumentException( Res
                    .getString( Res.MESSAGE_ENCODING_NULL ) );
            }
            
            if( obj2 == null )
            {
                throw new IllegalArgumentException( Res
                    .getString( Res.MESSAGE_ENCODING_NULL ) );
            }
            
            String str1 = ( String ) obj1;
            String str2 = ( String ) obj2;
            
            // A reference match returns true without calling String.equals.
            if( str1 == str2 )
            {
                return true;
            }
            else if ( str1.equals( str2 ) )
            {
                return true;
                
            }
            else
            {
                return false;
            }
            
        }
        
    	public int getPrefix( String key )
    	{
            if( key == null )
            {
                throw new IllegalArgumentException( Res
                    .getString( Res.MESSAGE_ENCODING_NULL ) );
            }
            
            // The keys built by getEncodingKeys contain this word just before their number.
            final String ENCODING = "encoding";
    		final int length = key.length();
    		final int index = key.lastIndexOf( ENCODING );

    		// For "p.encoding3", index is 2 and length is 11, so the check passes and "3" is
    		// parsed. A key that ends in "encoding" goes to substring(length) and parses an empty
    		// string.
    		if( index < length - 1 )
            {
                return Integer.parseInt( key.substring( index + ENCODING.length() ) );
            }
            else
            {
                throw new IllegalArgumentException( "Can not get the encoding prefix." );
            }
    	}
    }
    
    /**
     * Picks the reading default from the JVM default locale.
     */
    public static final String getDefaultReadEncoding()
    {
        final Locale l = Locale.getDefault();
        final String language = l.getLanguage();
        // Only the language is compared, so any locale whose language is Japanese gets
        // "JISAutoDetect", and every other locale gets "us-ascii".
        if( "ja".equals( language ) )
        {
            return "JISAutoDetect"; 
        }
        else
        {
            return "us-ascii";
        }
    }
    
    /**
     * Defers to CharsetUtil, so the write default can differ from the read default.
     */
    public static final String getDefaultWriteEncoding()
    {
        return CharsetUtil.getDefaultCharsetName();
    }
    
    /**
     * For index 3 this returns "3.".
     */
    public static String getPrefix( int index )
    {
        return ( index + "." );
    }

    /**
     * BEGIN has a leading space, so "Unicode(UTF-8)" does not match and getEncoding rejects it.
     */
    private static final String BEGIN = " (";

    private static final String END = ")";    
}
