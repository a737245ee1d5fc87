/*
 * Routes a script runtime component to one type-specific method by testing its class against a
 * fixed chain of instanceof checks, and returns whatever value of type T the subclass computes.
 * Subclasses implement one hook per component kind, and callers only call getInformation. A null
 * component or an unlisted kind yields null rather than an exception. Adding a kind means
 * extending both the chain and every subclass.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.script.runtime.RuntimeAggregateConverter;
import com.zenlatix.ds.script.runtime.RuntimeBranch;
import com.zenlatix.ds.script.runtime.RuntimeComponent;
import com.zenlatix.ds.script.runtime.RuntimeConcurrent;
import com.zenlatix.ds.script.runtime.RuntimeConditionalLoop;
import com.zenlatix.ds.script.runtime.RuntimeDataProcessingCall;
import com.zenlatix.ds.script.runtime.RuntimeForeachDataProcessingCall;
import com.zenlatix.ds.script.runtime.RuntimeForeachString;
import com.zenlatix.ds.script.runtime.RuntimeGC;
import com.zenlatix.ds.script.runtime.RuntimeGroup;
import com.zenlatix.ds.script.runtime.RuntimeJoinConverter;
import com.zenlatix.ds.script.runtime.RuntimeLaunch;
import com.zenlatix.ds.script.runtime.RuntimeLogging;
import com.zenlatix.ds.script.runtime.RuntimeScriptCall;
import com.zenlatix.ds.script.runtime.RuntimeSimpleLoop;
import com.zenlatix.ds.script.runtime.RuntimeSleep;
import com.zenlatix.ds.script.runtime.RuntimeSortConverter;
import com.zenlatix.ds.script.runtime.RuntimeThrowException;
import com.zenlatix.ds.script.runtime.RuntimeTransactionalGroup;
import com.zenlatix.ds.script.runtime.RuntimeTryCatchFinally;
import com.zenlatix.ds.script.runtime.RuntimeVariableProcessing;

import java.io.IOException;

/**
 * Concrete subclasses must implement all twenty hooks. A subclass that has no sensible value for a
 * kind can return null, and getInformation passes that null on.
 */
abstract class RuntimeComponentInformationProvider<T> {

	/**
	 * Checks run top to bottom and the first match returns. A component that is an instance of
	 * several listed types is therefore handled by the earliest one, so reordering the chain can
	 * change results. The method declares Exception because the data processing hook may throw
	 * IOException or PlugInException.
	 */
	T getInformation( RuntimeComponent component ) throws Exception {
		// launch
		if ( component instanceof RuntimeLaunch ) {
			return this.doRuntimeLaunch( (RuntimeLaunch)component );
		}
		// script call
		else if ( component instanceof RuntimeScriptCall ) {
			return this.doRuntimeScriptCall( (RuntimeScriptCall)component );
		}
		// sleep
		else if ( component instanceof RuntimeSleep ) {
			return this.doRuntimeSleep( (RuntimeSleep)component );
		}
		// gc
		else if ( component instanceof RuntimeGC ) {
			return this.doRuntimeGC( (RuntimeGC)component );
		}
		// throw exception
		else if ( component instanceof RuntimeThrowException ) {
			return this.doRuntimeThrowException( (RuntimeThrowException)component );
		}
		// logging
		else if ( component instanceof RuntimeLogging ) {
			return this.doRuntimeLogging( (RuntimeLogging)component );
		}
		// variable processing
		else if ( component instanceof RuntimeVariableProcessing ) {
			return this.doRuntimeVariableProcessing( (RuntimeVariableProcessing)component );
		}
		// aggregation converter
		else if ( component instanceof RuntimeAggregateConverter ) {
			return this.doRuntimeAggregateConverter( (RuntimeAggregateConverter)component );
		}
		// join converter
		else if ( component instanceof RuntimeJoinConverter ) {
			return this.doRuntimeJoinConverter( (RuntimeJoinConverter)component );
		}
		// sort converter
		else if ( component instanceof RuntimeSortConverter ) {
			return this.doRuntimeSortConverter( (RuntimeSortConverter)component );
		}
		// data processing call
		else if ( component instanceof RuntimeDataProcessingCall ) {
			// This is the only branch whose hook can throw checked exceptions. Those exceptions
			// propagate to the caller unchanged.
			return this.doRuntimeDataProcessingCall( (RuntimeDataProcessingCall)component );
		}
		//============================================ command process ===============================================================
		// simple loop
		else if ( component instanceof RuntimeSimpleLoop ) {
			return this.doRuntimeSimpleLoop( (RuntimeSimpleLoop)component );
		}
		// conditional loop
		else if ( component instanceof RuntimeConditionalLoop ) {
			return this.doRuntimeConditionalLoop( (RuntimeConditionalLoop)component );
		}
		// foreach data processing call
		else if ( component instanceof RuntimeForeachDataProcessingCall ) {
			return this.doRuntimeForeachDataProcessingCall( (RuntimeForeachDataProcessingCall)component );
		}
		// foreach string
		else if ( component instanceof RuntimeForeachString ) {
			return this.doRuntimeForeachString( (RuntimeForeachString)component );
		}
		// branch command
		else if ( component instanceof RuntimeBranch ) {
			return this.doRuntimeBranch( (RuntimeBranch)component );
		}
		// try-catch-finally command
		else if ( component instanceof RuntimeTryCatchFinally ) {
			return this.doRuntimeTryCatchFinally( (RuntimeTryCatchFinally)component );
		}
		// concurrent
		else if ( component instanceof RuntimeConcurrent ) {
			return this.doRuntimeConcurrent( (RuntimeConcurrent)component );
		}
		// transactional group
		else if ( component instanceof RuntimeTransactionalGroup ) {
			// The transactional group is tested before the plain group. If it extends the plain
			// group type, moving this branch below would route it to doRuntimeGroup.
			return this.doRuntimeTransactionalGroup( (RuntimeTransactionalGroup)component );
		}
		// simple group
		else if ( component instanceof RuntimeGroup ) {
			return this.doRuntimeGroup( (RuntimeGroup)component );
		}
		// Reached for null input, because instanceof is false for null, and for any runtime
		// component type not listed above.
		return null;
	}

	abstract T doRuntimeLaunch( RuntimeLaunch component );

	abstract T doRuntimeScriptCall( RuntimeScriptCall component );

	abstract T doRuntimeSleep( RuntimeSleep component );

	abstract T doRuntimeGC( RuntimeGC component );

	abstract T doRuntimeThrowException( RuntimeThrowException component );

	abstract T doRuntimeLogging( RuntimeLogging component );

	abstract T doRuntimeVariableProcessing( RuntimeVariableProcessing component );

	abstract T doRuntimeAggregateConverter( RuntimeAggregateConverter component );

	abstract T doRuntimeJoinConverter( RuntimeJoinConverter component );

	abstract T doRuntimeSortConverter( RuntimeSortConverter component );

	/**
	 * Only this hook declares checked exceptions, so an implementation may open connections or
	 * read plug-in metadata here.
	 */
	abstract T doRuntimeDataProcessingCall( RuntimeDataProcessingCall component )
			throws IOException, PlugInException;

	abstract T doRuntimeSimpleLoop( RuntimeSimpleLoop component );

	abstract T doRuntimeConditionalLoop( RuntimeConditionalLoop component );

	/**
	 * The two foreach hooks are separate so that subclasses can give the foreach-over-calls and
	 * foreach-over-strings kinds different values.
	 */
	abstract T doRuntimeForeachDataProcessingCall( RuntimeForeachDataProcessingCall component );

	abstract T doRuntimeForeachString( RuntimeForeachString component );

	abstract T doRuntimeBranch( RuntimeBranch component );

	abstract T doRuntimeTryCatchFinally( RuntimeTryCatchFinally component );

	abstract T doRuntimeConcurrent( RuntimeConcurrent component );

	abstract T doRuntimeTransactionalGroup( RuntimeTransactionalGroup component );

	abstract T doRuntimeGroup( RuntimeGroup component );

}
