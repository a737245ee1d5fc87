/*
 * Reads a line-based execution log, splits each line on '|', and treats lines whose second field
 * is "-" as start records and all other lines as end records. Each record is stored under its ID,
 * and records with the same ID are then paired into ScriptExecutionLog results. The vmid passed to
 * parse decides whether a start record that has no end record is reported as RUNNING or
 * INTERRUPTED. readAndSortLines fills the two maps and matchLines drains them, so a single parse
 * call reads the stream to its end.
 */
package com.zenlatix.ds.common.logsearch;

import com.zenlatix.ds.common.fw.Assert;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The Class ExecutionLogParser
 * <pre>
 * 실행 로그를 읽어서 파스한다.
 * 
 * usage:
 * ExecutionLogParser parser = new ExecutionLogParser( stream, charsetName );
 * ScriptExecutionLog[] log = parser.parse( vmid );
 * </pre>
 */
public class ExecutionLogParser {

    /**
     * StringTokenizer drops empty fields, so "a||b" yields two tokens, and every later index
     * shifts left by one.
     */
    private static final String DELIM = "|";
        
    /**
     * A project value that is literally the text null is stored as a real null.
     */
    private static final String NULL = "null";
	private static final String ID = "ID=";
	private static final String VMID = "VMID=";
    private static final String OWNER = "OWNER=";
	private static final String PROJECT = "PROJECT=";
	private static final String SCRIPT = "SCRIPT=";
    private static final String TYPE = "TYPE=";
    private static final String TOTAL = "TOTAL=";    
	private static final String EXIT_STATUS = "EXIT_STATUS=";
    
    /**
     * Start lines use indexes 0 to 7. End lines share indexes 0 to 2 but keep TOTAL and
     * EXIT_STATUS at 3 and 4, which is why those two values repeat numbers used by VMID and OWNER.
     */
    private static final int INDEX_TIME = 0;
    private static final int INDEX_SUCCEEDED = 1;
    private static final int INDEX_ID = 2;
    private static final int INDEX_VMID = 3;
    private static final int INDEX_OWNER = 4;
    private static final int INDEX_PROJECT = 5;
    private static final int INDEX_SCRIPT = 6;
    private static final int INDEX_TYPE = 7;
    private static final int INDEX_TOTAL = 3;
    private static final int INDEX_EXIT_STATUS = 4;
    
    
    private static final String START_LINE_SUCCEEDED_VALUE = "-";
    /**
     * StartLine and EndLine both use this formatter. Its parse reads from the start of the token
     * and throws ParseException if the text does not match, and sortLine catches that.
     */
    private final DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    
    private final InputStream in;
    private final String charsetName;
    /**
     * Both maps are keyed by execution ID. A later line with the same ID and kind replaces the
     * earlier one.
     */
    private Map startLineMap = new HashMap();
    private Map endLineMap = new HashMap();
    
    /**
     * Instantiates a new execution log parser.
     * ExecutionLogParser 를 생성한다.
     * 
     * @param in the in
     * @param charsetName the charset name
     */
    public ExecutionLogParser( InputStream in, String charsetName ) {
        Assert.notNull( in, "InputStream" );
        Assert.notNullNorBlank( charsetName, "charsetName" );
        this.in = in;
        this.charsetName = charsetName;
    }
    
    /**
     * Parses the log.
     * InputStream 으로부터 로그를 읽어서 파스한다.
     * 
     * @param vmid the vmid
     * 
     * @return the script execution log[]
     * 
     * @throws Exception the exception
     */
    public ScriptExecutionLog[] parse( String vmid ) throws Exception {
        Assert.notNullNorBlank( vmid, "vmid" );
        // All lines must be sorted into the maps before matching, because a start line and its end
        // line can appear anywhere in the stream.
        readAndSortLines();
        return matchLines( vmid );
    }
    
    /**
     * Read and sort lines.
     * 모든 라인을 시작 라인과 끝라인으로 분류하여 저장해 놓는다. 
     * 
     * @throws Exception the exception
     */
    private void readAndSortLines() throws Exception {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader( new InputStreamReader( in, charsetName ) );
            String line = null;
            while ( ( line = reader.readLine() ) != null ) {
                sortLine( line );
            }
        } finally {
            // Closing the BufferedReader also closes the InputStreamReader and the stream passed
            // to the constructor.
            if ( reader != null ) reader.close();
        }
    }

    /**
     * Sort line.
     * 라인을 시작 라인과 끝라인으로 분류해서 저장한다. 
     * 
     * @param line the line
     * @throws Exception the exception
     */
    private void sortLine( String line ) throws Exception {
        // Any exception raised while tokenizing, indexing past the last token, or parsing a date
        // or number is caught below. The bad line is logged and skipped, and reading continues.
        try {
            Assert.notNullNorBlank( line, "Line" );
            String[] tokens = getTokens( line );
            String succeededToken = tokens[INDEX_SUCCEEDED];
            // Only the exact marker "-" marks a start line. Every other value in that field makes
            // the line an end line.
            if ( START_LINE_SUCCEEDED_VALUE.equals( succeededToken ) ) {
                addStartLine( tokens );
            } else {
                addEndLine( tokens );
            }
        } catch ( Exception e ) {
            Res.common().finfo( "unknown format line: [" + line + "]" );
        }
    }
    
    private String[] getTokens( String line ) {
        Assert.notNullNorBlank( line, "Line" );
        StringTokenizer tokenizer = new StringTokenizer( line, DELIM );
        String[] tokens = new String[ tokenizer.countTokens() ];
        for ( int i = 0, length = tokens.length ; i < length ; i++ ) {
            tokens[i] = tokenizer.nextToken();
        }
        return tokens;
    }
    
    private void addStartLine( String[] tokens ) throws ParseException {
        StartLine startLine = new StartLine( tokens );
        startLineMap.put( startLine.id, startLine );
    }
    
    private void addEndLine( String[] tokens ) throws ParseException {
        EndLine endLine = new EndLine( tokens );
        endLineMap.put( endLine.id, endLine );
    }

    /**
     * Match lines.
     * 시작라인과 끝라인을 매치시키는 작업을 하게된다.  
     * 
     * @param vmid the vmid
     * 
     * @return the script execution log[]
     */
    private ScriptExecutionLog[] matchLines( String vmid ) {
        List list = new ArrayList();
        // Removing each matched end line here leaves only end lines with no start line for the
        // second loop.
        Iterator it = startLineMap.keySet().iterator();
        while ( it.hasNext() ) {
            String id = ( String ) it.next();
            StartLine startLine = ( StartLine ) startLineMap.get( id );
            EndLine endLine = ( EndLine ) endLineMap.remove( id );
            ScriptExecutionLog log = createExecutionLog( startLine, endLine, vmid );
            list.add( log );
        }
        it = endLineMap.keySet().iterator();
        while ( it.hasNext() ) {
            String id = ( String ) it.next();
            EndLine endLine = ( EndLine ) endLineMap.get( id );
            ScriptExecutionLog log = createExecutionLog( null, endLine, vmid );
            list.add( log );
        }
        // Results follow HashMap iteration order, not time order or ID order.
        return ( ScriptExecutionLog[] ) list.toArray( new ScriptExecutionLog[0] );
    }
    
    private ScriptExecutionLog createExecutionLog( StartLine startLine, EndLine endLine, String vmid ) {
        ScriptExecutionLog log = new ScriptExecutionLog();
        log.setStarted( startLine != null );
        log.setEnded( endLine != null );
        log.setExecutionStatus( getExecutionStatus( startLine, endLine, vmid ) );
        
        if ( startLine != null ) {
            log.setStartTime( startLine.startTime );
            log.setExecutionId( startLine.id );
            log.setVMID( startLine.vmid );
            log.setOwner( startLine.owner );
            log.setProjectName( startLine.project );
            log.setScriptName( startLine.script );
            log.setType( startLine.type );
        }
        
        if ( endLine != null ) {
            // An entry built only from an end line takes its ID from that line and leaves the
            // start-only fields unset.
            if ( log.getExecutionId() == null ) {
                log.setExecutionId( endLine.id );
            }
            log.setEndTime( endLine.endTime );
            log.setExecutionMillis( endLine.total );
            log.setExitStatus( endLine.exitStatus );
        }
        
        return log;
    }
    
    private ScriptExecutionLog.ExecutionStatus getExecutionStatus( StartLine startLine, EndLine endLine, String vmid ) {
        // For example, a start line whose VMID equals the given vmid and has no end line is
        // RUNNING. If the VMID differs, the run is INTERRUPTED.
        if ( startLine != null && endLine == null ) {
            return vmid.equals( startLine.vmid ) ? ScriptExecutionLog.ExecutionStatus.RUNNING : ScriptExecutionLog.ExecutionStatus.INTERRUPTED;
        } else {
            // This branch is reached only when endLine is non-null, because matchLines never
            // passes both as null. An exit status of 0 gives SUCCEEDED and -1 gives FAILED.
            return endLine.exitStatus >= 0 ? ScriptExecutionLog.ExecutionStatus.SUCCEEDED : ScriptExecutionLog.ExecutionStatus.FAILED;
        }
    }
    
    private class StartLine {
        private final Date startTime;
        private final String id;
        private final String vmid;
        private final String owner;
        private final String project;
        private final String script;
        private final String type;
        
        private StartLine( String[] tokens ) throws ParseException {
            // The VMID field is normalized first so that every fixed index below points at the
            // right field.
            tokens = convertToVMIDFormat( tokens );
            startTime = format.parse( tokens[INDEX_TIME] );
            id = getValue( ID, tokens[INDEX_ID] );
            vmid = getValue( VMID, tokens[INDEX_VMID] );
            owner = getValue( OWNER,tokens[INDEX_OWNER] );
            script = getValue( SCRIPT, tokens[INDEX_SCRIPT] );
            String projectName = getValue( PROJECT, tokens[INDEX_PROJECT] );
            project = projectName.equals( NULL ) ? null : projectName;
            String typeString = null;
            // The TYPE field is optional. A line that has only seven tokens after normalization
            // gets a null type instead of being rejected.
            try{
                typeString = getValue( TYPE, tokens[INDEX_TYPE] );
            }catch(ArrayIndexOutOfBoundsException aioobe){
                typeString = null;
            }
            type = typeString;
        }
        
        /*
         * vmid 토큰이 없는 라인에는 빈 VMID 헤더 토큰을 끼워 넣는다.
         */
        private String[] convertToVMIDFormat(String[] tokens){
            // A line with fewer than four tokens throws here, and sortLine skips it.
            String vmidValue = tokens[INDEX_VMID];
            if(!vmidValue.startsWith(VMID)){
                String[] newTokens = new String[tokens.length+1];
                // For example, [t, -, ID=7, OWNER=a, PROJECT=p, SCRIPT=s] becomes [t, -, ID=7,
                // VMID=, OWNER=a, PROJECT=p, SCRIPT=s]. getValue then returns an empty vmid, so an
                // unfinished run from such a line is INTERRUPTED when vmid is non-empty.
                System.arraycopy( tokens, 0, newTokens, 0, 3 );
                newTokens[INDEX_VMID] = VMID;
                System.arraycopy( tokens, 3, newTokens, 4, (tokens.length-3) );
                return newTokens;
            }else{
                return tokens;
            }
        }        
    }
    
    private class EndLine {
        private final Date endTime;
        private final String id;
        private final long total;
        private final int exitStatus;
        
        private EndLine( String[] tokens ) throws ParseException {
            endTime = format.parse( tokens[INDEX_TIME] );
            id = getValue( ID, tokens[INDEX_ID] );
            // If the TOTAL= header is missing, getValue returns the whole token. The numeric parse
            // then fails unless the token is digits alone, and sortLine drops the line.
            total = Long.parseLong( getValue( TOTAL, tokens[INDEX_TOTAL] ) );
            exitStatus = Integer.parseInt( getValue( EXIT_STATUS, tokens[INDEX_EXIT_STATUS] ) );
        }
    }
    
    private static String getValue( String header, String token ) {
        Assert.notNullNorBlank( header, "Header" );
        Assert.notNullNorBlank( token, "Token" );
        String value = null;
        // For example, the header "TOTAL=" with the token "TOTAL=1500" returns "1500". A token
        // without its header is logged and returned unchanged.
        if ( token.startsWith( header ) ) {
            value = token.substring( header.length() );
        } else {
            Res.common().finfo( "unknown token [" + token + "]" );
            value = token;
        }
        return value;
    }
}
