package org.fenbelia.bkj.bktag;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

/**
 * 
 * BkTag Database Class.
 *
 */
public class BkTagDB{
	
	Logger	logger = Logger.getLogger("bkj.bktagdb");

	private String filename = null;
	private ArrayList list  = new ArrayList();
	private HashMap hash    = new HashMap();

	/**
	 * Constructor
	 * 
	 * @param String $name
	 */
	public BkTagDB(String name) {
		// The file name must be set before readCSV, which opens it; a missing file leaves the
		// database empty and only logs.
		filename = name;
		readCSV();
	}

	/**
	 * Add Data
	 * 
	 * @param String $data
	 */
	public void addData(String data) {
		list.add(data);
		// Rows are tab-separated; field 0 is the mail ID and field 2 the file number, so a row
		// with fewer than three fields throws here.
		String array[] = data.split("\t");
		addHash(array[0],array[2]);		
		// Every change rewrites the whole file from the list, so the file always mirrors memory.
		writeCSV();
	}

	/**
	 * remove Data.
	 * 
	 * @param int $itable
	 * @param int $filenumber
	 */
	public void removeData(int itable,int filenumber) {
		//	remove archive from list
		int k = 0;
		for( int i=0; i < list.size(); i++ ) {
			String array[] = list.get(i).toString().split("\t");

			// itable is a zero-based position among rows sharing this file number; k counts
			// matches seen so far.
			if ( (array[2].equals( String.valueOf(filenumber) )) ) {
				k++;
			}

			// Because k is checked on every row, it stays equal after the match; the break stops a
			// later non-matching row from being taken. k > 0 keeps -1 (no row) from taking a row
			// before any match.
			if ( k > 0 && k == itable + 1 ) {
				list.remove( i );
				//	remove archive from hash
				removeHash(array[0],array[2]);

				writeCSV();
				break;
			}
		}
	} // removeData

	/**
	 * remove data from parameters.
	 * 
	 * @param String $mailID
	 * @param int $filenumber
	 */
	public void removeData(String mailID,int filenumber) {

		//	remove archive from list
		for( int i=0; i < list.size(); i++ ) {
			String array[] = list.get(i).toString().split("\t");
			if ( (array[0].equals( mailID )) &&
					(array[2].equals( String.valueOf(filenumber) )) ) {
				// Only the first row matching both mail ID and file number is removed.
				list.remove( i );
				//	remove archive from hash
				removeHash(array[0],array[2]);

				writeCSV();
				break;
			}
		}
	} // removeData

	/**
	 * judge metadata exist or not.
	 *  
	 * @param String $mailID
	 * @param int $filenumber
	 * @return boolean
	 */
	public boolean isDuplicative(String mailID,int filenumber) {

		for( int i=0; i < list.size(); i++ ) {
			String array[] = list.get(i).toString().split("\t");
			if ( (array[0].equals( mailID )) &&
					(array[2].equals( String.valueOf(filenumber) )) ) {
				return true;
			}
		}
		return false;
	} // isDuplicative

	/**
	 * placeholder search; always returns a fixed value.
	 * 
	 * @return String
	 */
	public String searchMailID() {
		return "hoge";
	}

	/**
	 * search mailID from table. 
	 * 
	 * @param int $itable
	 * @param int $filenumber
	 * @return mailID
	 */
	public String searchMailIDfromTable(int itable,int filenumber) {
		// An index of -1 means no selection and yields null without scanning.
		if ( itable == -1 ) {
			return null;
		} else {
			int k = 0;
			for( int i=0; i < list.size(); i++ ) {
				String array[] = list.get(i).toString().split("\t");
				if ( (array[2].equals( String.valueOf(filenumber) )) ) {
					k++;
				}
	
				if ( k == itable + 1 ) {
					return array[0];
				}
			}
			return null;
		}
	} // searchMailIDfromTable

	/**
	 * search tags from mailID.
	 * 
	 * @param String $mailid
	 * @return String[]
	 */
	public String[] getTagsfromMailID(String mailid) {
		if ( hash.containsKey(mailid) ) {
			// The hash maps a mail ID to its file numbers joined by ":", e.g. "3:7" for a mail in
			// files 3 and 7.
			return hash.get(mailid).toString().split(":");
		} else {
			return null;
		}
	} // getTagsfromMailID

	/**
	 * get metadata from tag.
	 * 
	 * @param int $filenumber
	 * @return ArrayList
	 */
	public ArrayList getDatafromTag(int filenumber) {
		ArrayList rarray = new ArrayList();
		if ( !list.isEmpty() ) {
			for( int i=0; i < list.size(); i++ ) {
				if ( list.get(i) != null ) {
					String array[] = list.get(i).toString().split("\t");
					// The length check skips single-field rows, but a two-field row still throws
					// on array[2].
					if ( ( array.length > 1 ) && array[2].equals( String.valueOf(filenumber) ) ) {
						rarray.add( list.get(i).toString() );
					}
				}
			}
			return rarray;
		} else {
			return rarray;
		}
	} // getDatafromTag

	/**
	 * read configuration file (properties format).
	 * 
	 * @param String $filename
	 * @return HashMap
	 */
	public HashMap readProperties(String filename) {

		HashMap    properties = new HashMap();

		try {			
			File     file = new File(filename);
			BufferedReader br = new BufferedReader(new FileReader(file));
			while( br.ready() ) {
				String line = br.readLine();
				// Splits on "=" with surrounding spaces trimmed; a line without a value is
				// skipped, and a later duplicate key overwrites an earlier one.
				String tmp[] = line.split("\\s*=\\s*");
				if ( tmp.length < 2 ) {
					continue;
				}
				properties.put(tmp[0],tmp[1]);
			}
			br.close();
		} catch( FileNotFoundException e ) {
			logger.info(stacktrace(e));
		} catch( IOException e ) {
			logger.info(stacktrace(e));
		}
		return properties;
	} // readProperties

	/**
	 * set priority number to archive.
	 * 
	 * @param int $itable
	 * @param int $filenumber
	 * @param int $priority
	 */
	public void setPriority(int itable,int filenumber,int priority) {
		int k = 0;
		for( int i=0; i < list.size(); i++ ) {
			String array[] = list.get(i).toString().split("\t");

			if ( (array[2].equals( String.valueOf(filenumber) )) ) {
				k++;
			}

			if ( k == itable + 1 ) {
				// Rows shorter than 15 fields are left unchanged but the file is still rewritten.
				if ( array.length > 14 ) {
					// The stored priority is one above the given value, e.g. 0 is saved as "1".
					array[14] = String.valueOf(priority+1);

					String newline = "";
					for( int j=0; j < array.length; j++ ) {
						if ( j != 0 ) {
							newline += "\t";
						}
						newline += array[j];
					}

					list.set(i,newline);
				}
				writeCSV();
				break;
			}
		}
	} // setPriority

	/**
	 * toggle the flag field of an archive between "F" and "N".
	 * 
	 * @param int $itable
	 * @param int $filenumber
	 */
	public void setFlag(int itable,int filenumber) {
		int k = 0;
		for( int i=0; i < list.size(); i++ ) {
			String array[] = list.get(i).toString().split("\t");

			if ( (array[2].equals( String.valueOf(filenumber) )) ) {
				k++;
			}

			if ( k == itable + 1 ) {
				// Field 16 flips between "F" and "N"; any value other than "F" becomes "F".
				array[16] = array[16].equals("F") ? "N":"F";
				String newline = "";
				for( int j=0; j < array.length; j++ ) {
					if ( j != 0 ) {
						newline += "\t";
					}
					newline += array[j];
				}

				list.set(i,newline);
				writeCSV();
				return;
			}
		}
	} // setFlag

	/**
	 * update hashtable.
	 * 
	 * @param String $mailID
	 * @param String $filenumber
	 */
	private void addHash(String mailID,String filenumber) {
		if ( hash.containsKey(mailID) ) {
			// A repeated pair appends the file number again, so "3" becomes "3:3".
			hash.put(mailID,hash.get(mailID) +":"+ filenumber );
		} else {
			hash.put(mailID,filenumber);
		}								
	} // addHash

	/**
	 * remove data from parameter.
	 * 
	 * @param String $mailID
	 * @param String $filenumber
	 */
	private void removeHash(String mailID,String filenumber) {
		String value = (String)hash.get(mailID);

		// Throws if the mail ID has no entry; only the first equal file number is dropped, and an
		// emptied entry is removed.
		String[] tags = value.split(":");	
		for( int i=0; i < tags.length; i++ ) {
			if ( filenumber.equals(tags[i]) ) {
				String newvalue = null;
				for( int j=0; j < i; j++ ) {
					if ( newvalue == null ) {
						newvalue = tags[j];
					} else {
						newvalue += ":"+tags[j];
					}
				}
				for( int j=i+1; j < tags.length; j++ ) {
					if ( newvalue == null ) {
						newvalue = tags[j];
					} else {
						newvalue += ":"+tags[j];
					}
				}
				if( newvalue == null ) {
					hash.remove( mailID );
				} else {
					hash.put(mailID,newvalue);
				}
				break;
			}
		}
	}

	/**
	 * read data from csv file.
	 */
	private void readCSV() {
		try {		
			File     file = new File(filename);
			BufferedReader br = new BufferedReader(new FileReader(file));
			while( br.ready() ) {
				String line = br.readLine();
				String array[] = line.split("\t");

				// A line lacking a third field throws before reaching the padding below.
				if ( array[0].length() > 0 && array[2].length() > 0 ) {
					addHash(array[0],array[2]);
				}
				String newline = "";
				// Short rows are padded with tabs and a trailing "_" so later splits keep 20
				// fields; e.g. 17 fields get 3 tabs then "_".
				if ( array.length < 20 ) {
					String tab = "";
					for( int j=0; j < 20 - array.length; j++ ){
						tab += "\t";
					}
					for( int i=0; i < array.length; i++ ) {
						if ( i != 0 ) {
							newline += "\t";
						}
						newline += array[i];
					}
					newline += tab+"_";
					
					list.add(newline);
					logger.info( "array length:"+array.length );
					logger.info( "new line:"+line+tab );
				} else {
					// Fields past the 20th are dropped.
					for( int i=0; i < 20; i++ ) {
						if ( i != 0 ) {
							newline += "\t";
						}
						newline += array[i];
					}
					list.add(newline);
				}
			}
			br.close();
		} catch( FileNotFoundException e ) {
			logger.info(stacktrace(e));
		} catch( IOException e ) {
			logger.info(stacktrace(e));
		}
	} // readCSV

	/**
	 * write data to csv file.
	 */
	private void writeCSV() {
		try {		
			File     file = new File(filename);
			// Opens with append off, truncating the file before writing.
			BufferedWriter bw = new BufferedWriter(new FileWriter(file,false));
			for( int i=0; i < list.size(); i++ ) {
				bw.write( list.get(i).toString() );
				bw.newLine();
			}
			bw.close();
		} catch( FileNotFoundException e ) {
			logger.info(stacktrace(e));
		} catch( IOException e ) {
			logger.info(stacktrace(e));
		}
	} // writeCSV

	/**
	 * write stack trace to string
	 * 
	 * @param Throwable $cause
	 * @return String of stack trace
	 */
	private static String stacktrace(Throwable cause) {
		try {
			StringWriter sw = new StringWriter();
			PrintWriter  pw = new PrintWriter(sw);
			cause.printStackTrace(pw);
			return sw.toString();
		} catch (Exception ex){
			return "stacktrace error";
		}
	}
}
