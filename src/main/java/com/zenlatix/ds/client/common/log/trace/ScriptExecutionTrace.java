/*
 * Replays a script run recorded as an XML log by parsing it with SAX and broadcasting events to
 * registered players. replay hands this object to an XMLLogHandler as the SAX content handler,
 * which gives the handler access to the package-private fire methods while the log is read. Each
 * fire method follows the same pattern. It writes a debug line with the event tag and its
 * arguments, dumps any failure details, and then calls the matching method on every player in the
 * order they were added. The log stream is closed at the end of replay, so players must be
 * registered before it runs, and the trace can replay only once.
 */
package com.zenlatix.ds.client.common.log.trace;

import com.zenlatix.ds.common.fw.Assert;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ScriptExecutionTrace {

	/**
	 * May be null, unlike the script name, because the constructor checks only the script name and
	 * the stream.
	 */
	private final String projectName;
	private final String scriptName;
	/**
	 * Wrapped and closed by replay, so the caller must not expect to reuse this stream afterwards.
	 */
	private final InputStream xmlLogStream;
	/**
	 * Raw list iterated by every fire method. The same player may be added more than once and is
	 * then called once per entry.
	 */
	private List eventPlayerList = new ArrayList();

	public ScriptExecutionTrace(String projectName, String scriptName, InputStream xmlLogStream) {
		Assert.notNullNorBlank(scriptName, "Script name");
		Assert.notNull(xmlLogStream, "InputStream");
		this.projectName = projectName;
		this.scriptName = scriptName;
		this.xmlLogStream = xmlLogStream;
	}
	public String getProjectName() {
		return this.projectName;
	}
	public String getScriptName() {
		return this.scriptName;
	}

	/**
	 * Adding a player while a fire method is iterating this list would make the ArrayList iterator
	 * throw ConcurrentModificationException. Register players before replay, not from inside an
	 * event callback.
	 */
	public void addEventPlayer(ScriptRunnerEventPlayer player) {
		Assert.notNull(player, "ScriptRunnerEventPlayer");
		this.eventPlayerList.add(player);
	}
	/**
	 * Removes only the first matching entry. Removing a player that was never added, or null,
	 * leaves the list unchanged.
	 */
	public void removeEventPlayer(ScriptRunnerEventPlayer player) {
		this.eventPlayerList.remove(player);
	}

	/**
	 * SAX parsing is synchronous, so any handler callbacks, and the player calls they lead to, run
	 * on the calling thread before this method returns.
	 */
	public void replay() throws Exception {
		Res.clientcommon().debug("-----");
		Res.clientcommon().debug("REPLAY START");
		Res.clientcommon().debug("-----");
		InputStream in = null;
		try {
		    in = new BufferedInputStream(xmlLogStream);

		    SAXParserFactory factory = SAXParserFactory.newInstance();
		    // the log needs no external entities or DTDs
		    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		    SAXParser parser = factory.newSAXParser();
		    XMLReader reader = parser.getXMLReader();
		    // Passing this trace is what connects parsing to the players. Log entries can reach
		    // players only through the fire methods.
		    reader.setContentHandler(new XMLLogHandler(this));
		    reader.parse(new InputSource(in));
		} catch(Exception e) {
			// Setup and parse failures are logged as a warning and then rethrown unchanged, so the
			// caller still receives the original exception type.
			Res.clientcommon().warn("Couldn't parse xml log.", e);
			throw e;
		} finally {
		    // in stays null if the wrapper was never created, and then nothing is closed. A close
		    // failure is only logged, so it cannot replace the parse result or the exception being
		    // thrown.
		    if(in != null) {
		    	try {
		    		in.close();
		    	} catch(IOException ioe) {
		    		Res.clientcommon().finfo("Couldn't close input stream for xml log.", ioe);
		    	}
		    }
		}
		// Reached only when parsing succeeds, because the catch block rethrows.
		Res.clientcommon().debug("-----");
	}

    void fireDocumentEnded() {
        Res.clientcommon().debug("<documentEnded>");
        // If a player throws, the exception leaves this method and the players after it in the
        // list are not called. The same holds for every fire method below.
        for (Iterator it = this.eventPlayerList.iterator(); it.hasNext();) {
            ScriptRunnerEventPlayer player = (ScriptRunnerEventPlayer) it.next();
            player.documentEnded();
        }
    }

    /**
     * The timestamp is logged and passed on unchanged; this class never interprets or converts it.
     */
    void fireExecutionStarted(long timestamp) {
        Res.clientcommon().debug("<executionStarted> " + timestamp);
        for (Iterator it = this.eventPlayerList.iterator(); it.hasNext();) {
            ScriptRunnerEventPlayer player = (ScriptRunnerEventPlayer) it.next();
            player.executionStarted(timestamp);
        }
    }

    void fireScriptStarted(long timestamp, String scriptID, String version, String repositoryPath, String projectName, String scriptName) {
        // All six values are logged in the same order in which they are passed to players. The
        // debug line therefore mirrors exactly what each player receives.
        Res.clientcommon().debug("<scriptStarted> " + timestamp + ": " + scriptID + ": " + version + ": " + repositoryPath + ": " + projectName + ": " + scriptName);
        for (Iterator it = this.eventPlayerList.iterator(); it.hasNext();) {
            ScriptRunnerEventPlayer player = (ScriptRunnerEventPlayer) it.next();
            player.scriptStarted(timestamp, scriptID, version, repositoryPath, projectName, scriptName);
        }
    }

    /**
     * Takes no arguments, so players are only told that a transaction has begun; its outcome
     * arrives later through fireTransactionEnded.
     */
    void fireTransactionStarted() {
        Res.clientcommon().debug("<transactionStarted>");
        for (Iterator it = this.eventPlayerList.iterator(); it.hasNext();) {
            ScriptRunnerEventPlayer player = (ScriptRunnerEventPlayer) it.next();
            player.transactionStarted();
        }
    }

    void fireComponentStarted(long timestamp, String componentID, String componentName) {
        Res.clientcommon().debug("<componentStarted> " + timestamp + ": " + componentID + ": " + componentName);
        for (Iterator it = this.eventPlayerList.iterator(); it.hasNext();) {
            ScriptRunnerEventPlayer player = (ScriptRunnerEventPlayer) it.next();
            player.componentStarted(timestamp, componentID, componentName);
        }
    }

    void fireLoopStarted(long timestamp, String componentID, String componentName) {
        Res.clientcommon().debug("<loopStarted> " + timestamp + ": " + componentID + ": " + componentName);
        for (Iterator it = this.eventPlayerList.iterator(); it.hasNext();) {
            ScriptRunnerEventPlayer player = (ScriptRunnerEventPlayer) it.next();
            player.loopStarted(timestamp, componentID, componentName);
        }
    }

    void fireLoopEnded(long timestamp, String componentID, int loopCount, FailureInfo f) {
        Res.clientcommon().debug("<loopEnded> " + timestamp + ": " + componentID + ": " + loopCount);
        // The failure is dumped before players are notified, so its details reach the debug log
        // even if a player then throws.
        printFailure(f);
        for (Iterator it = this.eventPlayerList.iterator(); it.hasNext();) {
            ScriptRunnerEventPlayer player = (ScriptRunnerEventPlayer) it.next();
            player.loopEnded(timestamp, componentID, loopCount, f);
        }
    }

    void fireBranchStarted(long timestamp, String componentID, String componentName) {
        Res.clientcommon().debug("<branchStarted> " + timestamp + ": " + componentID + ": " + componentName);
        for (Iterator it = this.eventPlayerList.iterator(); it.hasNext();) {
            ScriptRunnerEventPlayer player = (ScriptRunnerEventPlayer) it.next();
            player.branchStarted(timestamp, componentID, componentName);
        }
    }

    void fireBranchEnded(long timestamp, String componentID, FailureInfo f) {
        Res.clientcommon().debug("<branchEnded> " + timestamp + ": " + componentID);
        printFailure(f);
        for (Iterator it = this.eventPlayerList.iterator(); it.hasNext();) {
            ScriptRunnerEventPlayer player = (ScriptRunnerEventPlayer) it.next();
            player.branchEnded(timestamp, componentID, f);
        }
    }

    void fireTryStarted(long timestamp, String componentID, String componentName) {
        Res.clientcommon().debug("<tryStarted> " + timestamp + ": " + componentID + ": " + componentName);
        for (Iterator it = this.eventPlayerList.iterator(); it.hasNext();) {
            ScriptRunnerEventPlayer player = (ScriptRunnerEventPlayer) it.next();
            player.tryStarted(timestamp, componentID, componentName);
        }
    }

    void fireExceptionCaught(long timestamp, String componentID, String name, FailureInfo f) {
        // The name argument is logged next to the component ID and forwarded to players as given.
        Res.clientcommon().debug("<exceptionCaunght> " + timestamp + ": " + componentID + ": " + name);
        printFailure(f);
        for (Iterator it = this.eventPlayerList.iterator(); it.hasNext();) {
            ScriptRunnerEventPlayer player = (ScriptRunnerEventPlayer) it.next();
            player.exceptionCaught(timestamp, componentID, name, f);
        }
    }

    void fireTryEnded(long timestamp, String componentID, FailureInfo f) {
        Res.clientcommon().debug("<tryEnded> " + timestamp + ": " + componentID);
        printFailure(f);
        for (Iterator it = this.eventPlayerList.iterator(); it.hasNext();) {
            ScriptRunnerEventPlayer player = (ScriptRunnerEventPlayer) it.next();
            player.tryEnded(timestamp, componentID, f);
        }
    }

    void fireComponentEnded(long timestamp, String componentID, FailureInfo f) {
        Res.clientcommon().debug("<componentEnded> " + timestamp + ": " + componentID);
        printFailure(f);
        for (Iterator it = this.eventPlayerList.iterator(); it.hasNext();) {
            ScriptRunnerEventPlayer player = (ScriptRunnerEventPlayer) it.next();
            player.componentEnded(timestamp, componentID, f);
        }
    }

    void fireTransactionEnded(long timestamp, boolean commit, FailureInfo f) {
        // The commit flag is logged as true or false and passed on, together with the failure,
        // which may be null.
        Res.clientcommon().debug("<transactionEnded> " + timestamp + ": " + commit);
        printFailure(f);
        for (Iterator it = this.eventPlayerList.iterator(); it.hasNext();) {
            ScriptRunnerEventPlayer player = (ScriptRunnerEventPlayer) it.next();
            player.transactionEnded(timestamp, commit, f);
        }
    }

    /**
     * Has no failure parameter, so nothing is dumped here. Failure details for the whole run can
     * come only with fireExecutionEnded.
     */
    void fireScriptEnded(long timestamp, int exitStatus) {
        Res.clientcommon().debug("<scriptEnded> " + timestamp + ": " + exitStatus);
        for (Iterator it = this.eventPlayerList.iterator(); it.hasNext();) {
            ScriptRunnerEventPlayer player = (ScriptRunnerEventPlayer) it.next();
            player.scriptEnded(timestamp, exitStatus);
        }
    }

    void fireExecutionEnded(long timestamp, int exitStatus, FailureInfo f) {
        Res.clientcommon().debug("<executionEnded> " + timestamp + ": " + exitStatus);
        printFailure(f);
        for (Iterator it = this.eventPlayerList.iterator(); it.hasNext();) {
            ScriptRunnerEventPlayer player = (ScriptRunnerEventPlayer) it.next();
            player.executionEnded(timestamp, exitStatus, f);
        }
    }

    ///////////////////////////////////////////////////////////////////
    //
    // Relation/Evaluation/Variable logs
    //
    ///////////////////////////////////////////////////////////////////

    void fireEvaluationSucceeded(String relationID, String name, boolean result) {
        // The boolean result is passed through unchanged. An evaluation that fails takes the
        // separate fireEvaluationFailed path, which carries a FailureInfo instead of a result.
        Res.clientcommon().debug("<evaluationSucceeded> " + relationID + ": " + name + ": " + result);
        for (Iterator it = this.eventPlayerList.iterator(); it.hasNext();) {
            ScriptRunnerEventPlayer player = (ScriptRunnerEventPlayer) it.next();
            player.evaluationSucceeded(relationID, name, result);
        }
    }

    void fireEvaluationFailed(String relationID, String name, FailureInfo f) {
        Res.clientcommon().debug("<evaluationFailed> " + relationID + ": " + name);
        printFailure(f);
        for (Iterator it = this.eventPlayerList.iterator(); it.hasNext();) {
            ScriptRunnerEventPlayer player = (ScriptRunnerEventPlayer) it.next();
            player.evaluationFailed(relationID, name, f);
        }
    }

    void fireVariableSet(String variableID, String variableName, String scriptVariableValue) {
        // The variable value is forwarded as the string given, without any parsing or conversion.
        Res.clientcommon().debug("<variableSet> " + variableID + ": " + variableName + ": " + scriptVariableValue);
        for (Iterator it = this.eventPlayerList.iterator(); it.hasNext();) {
            ScriptRunnerEventPlayer player = (ScriptRunnerEventPlayer) it.next();
            player.variableSet(variableID, variableName, scriptVariableValue);
        }
    }

    ///////////////////////////////////////////////////////////////////
    //
    // Log methods
    //
    ///////////////////////////////////////////////////////////////////

    void fireError(String msg, FailureInfo f) {
        // Each log-level method from here down differs only in its debug tag and the player method
        // it calls. All of them accept a null FailureInfo.
        Res.clientcommon().debug("<error> " + msg);
        printFailure(f);
        for (Iterator it = this.eventPlayerList.iterator(); it.hasNext();) {
            ScriptRunnerEventPlayer player = (ScriptRunnerEventPlayer) it.next();
            player.error(msg, f);
        }
    }

    void fireNotice(String msg, FailureInfo f) {
        Res.clientcommon().debug("<notice> " + msg);
        printFailure(f);
        for (Iterator it = this.eventPlayerList.iterator(); it.hasNext();) {
            ScriptRunnerEventPlayer player = (ScriptRunnerEventPlayer) it.next();
            player.notice(msg, f);
        }
    }

    void fireWarn(String msg, FailureInfo f) {
        Res.clientcommon().debug("<warn> " + msg);
        printFailure(f);
        for (Iterator it = this.eventPlayerList.iterator(); it.hasNext();) {
            ScriptRunnerEventPlayer player = (ScriptRunnerEventPlayer) it.next();
            player.warn(msg, f);
        }
    }

    void fireInfo(String msg, FailureInfo f) {
        Res.clientcommon().debug("<info> " + msg);
        printFailure(f);
        for (Iterator it = this.eventPlayerList.iterator(); it.hasNext();) {
            ScriptRunnerEventPlayer player = (ScriptRunnerEventPlayer) it.next();
            player.info(msg, f);
        }
    }

    void fireFwarn(String msg, FailureInfo f) {
        Res.clientcommon().debug("<fwarn> " + msg);
        printFailure(f);
        for (Iterator it = this.eventPlayerList.iterator(); it.hasNext();) {
            ScriptRunnerEventPlayer player = (ScriptRunnerEventPlayer) it.next();
            player.fwarn(msg, f);
        }
    }

    void fireFinfo(String msg, FailureInfo f) {
        Res.clientcommon().debug("<finfo> " + msg);
        printFailure(f);
        for (Iterator it = this.eventPlayerList.iterator(); it.hasNext();) {
            ScriptRunnerEventPlayer player = (ScriptRunnerEventPlayer) it.next();
            player.finfo(msg, f);
        }
    }

    void fireFinest(String msg, FailureInfo f) {
        Res.clientcommon().debug("<finest> " + msg);
        printFailure(f);
        for (Iterator it = this.eventPlayerList.iterator(); it.hasNext();) {
            ScriptRunnerEventPlayer player = (ScriptRunnerEventPlayer) it.next();
            player.finest(msg, f);
        }
    }

    void fireDebug(String msg, FailureInfo f) {
        Res.clientcommon().debug("<debug> " + msg);
        printFailure(f);
        for (Iterator it = this.eventPlayerList.iterator(); it.hasNext();) {
            ScriptRunnerEventPlayer player = (ScriptRunnerEventPlayer) it.next();
            player.debug(msg, f);
        }
    }

    void fireDev(String msg, FailureInfo f) {
        // Same pattern as the other levels: debug line, optional failure dump, then every player
        // in list order.
        Res.clientcommon().debug("<dev> " + msg);
        printFailure(f);
        for (Iterator it = this.eventPlayerList.iterator(); it.hasNext();) {
            ScriptRunnerEventPlayer player = (ScriptRunnerEventPlayer) it.next();
            player.dev(msg, f);
        }
    }

    /**
     * Writes nothing for a null failure. Otherwise it writes a failure header followed by the
     * type, message and detail, each on its own indented debug line, so the dump sits under the
     * event line that preceded it.
     */
    private void printFailure(FailureInfo f) {
        if (f == null) {
            return;
        }
        Res.clientcommon().debug("  <failure> ");
        Res.clientcommon().debug("    <type> " + f.getType());
        Res.clientcommon().debug("    <message> " + f.getMessage());
        Res.clientcommon().debug("    <detail> " + f.getDetail());
    }
}
