/*
 * Produces two names for a script runtime component: a display path of the form
 * category/subcategory/operation, and a fixed lowercase identifier. Each name comes from its own
 * provider subclass, and the shared type dispatch in the abstract provider routes each component
 * to a per-kind method. Most component kinds build their three display parts from message keys.
 * Data processing calls instead read module and operation metadata through a connection taken from
 * the manager passed in at construction. Neither provider keeps state between calls.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.dp.OperationInfo;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMetaData;
import com.zenlatix.ds.common.dp.util.ModuleComponentInformationManager;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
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

class RuntimeComponentInformationManager {

	private final DisplayNameProvider displayNameProvider;
	private final IdentificationNameProvider idNameProvider;
	
	/**
	 * Both providers are created once here. Only the display provider keeps the connection
	 * manager, because only data processing calls need metadata.
	 */
	RuntimeComponentInformationManager( DataProcessingConnectionManager dpcManager ) {
		this.displayNameProvider = new DisplayNameProvider( dpcManager );
		this.idNameProvider = new IdentificationNameProvider();
	}
	
	/**
	 * Returns null for a component kind the dispatcher does not recognise, or for a variable
	 * processing component whose processor name is not one of the three known mappers. Exceptions
	 * from the metadata lookup pass straight through.
	 */
	String getDisplayName( RuntimeComponent component ) throws Exception {
		return this.displayNameProvider.getInformation( component );
	}

	/**
	 * Uses the same dispatch as getDisplayName but returns fixed strings and never opens a
	 * connection. Only an unrecognised kind or processor name gives null.
	 */
	String getIdentificationName( RuntimeComponent component ) throws Exception {
		return this.idNameProvider.getInformation( component );
	}
	/**
	 * Joins three parts with '/'. Every kind except data processing calls resolves all three parts
	 * from message keys.
	 */
	private static class DisplayNameProvider extends RuntimeComponentInformationProvider<String> {

		private final DataProcessingConnectionManager dpcManager;
		
		DisplayNameProvider( DataProcessingConnectionManager dpcManager ) {
			this.dpcManager = dpcManager;
		}

		@Override
		String doRuntimeLaunch( RuntimeLaunch component ) {
			return buildFromKey(
					"Category.Basic",
					"Category.Process",
					"LaunchModel.Label" );
		}

		@Override
		String doRuntimeScriptCall( RuntimeScriptCall component ) {
			return buildFromKey(
					"Category.Basic",
					"Category.Process",
					"ScriptCallModel.Label" );
		}

		@Override
		String doRuntimeSleep( RuntimeSleep component ) {
			return buildFromKey(
					"Category.Basic",
					"Category.Process",
					"WaitModel.Label" );
		}

		@Override
		String doRuntimeGC( RuntimeGC component ) {
			return buildFromKey(
					"Category.Basic",
					"Category.Process",
					"GCModel.Label" );
		}

		@Override
		String doRuntimeThrowException( RuntimeThrowException component ) {
			return buildFromKey(
					"Category.Basic",
					"Category.Process",
					"ThrowExceptionModel.Label" );
		}

		@Override
		String doRuntimeLogging( RuntimeLogging component ) {
			return buildFromKey(
					"Category.Basic",
					"Category.Process",
					"LoggingModel.Label" );
		}

		@Override
		String doRuntimeVariableProcessing( RuntimeVariableProcessing component ) {
			// The choice rests on the processor name. "DocumentMapper" and "MergeMapper" go under
			// Convert/Basic, and "VariableMapper" goes under Basic/Process. Any other name,
			// including null, falls through to the null return, because equals is called on the
			// literal.
			if ( "DocumentMapper".equals( component.getProcessorName() ) ) {
				return buildFromKey(
						"Category.Convert",
						"Category.Basic",
						"DataMapperModel.Label" );
			} else if ( "VariableMapper".equals( component.getProcessorName() ) ) {
				return buildFromKey(
						"Category.Basic",
						"Category.Process",
						"VariableMapperModel.Label" );
			} else if ( "MergeMapper".equals( component.getProcessorName() ) ) {
				return buildFromKey(
						"Category.Convert",
						"Category.Basic",
						"MergeMapperModel.Label" );
			}
			return null;
		}

		@Override
		String doRuntimeAggregateConverter( RuntimeAggregateConverter component ) {
			return buildFromKey(
					"Category.Convert",
					"Category.Basic",
					"AggregateConverterModel.Label" );
		}

		@Override
		String doRuntimeJoinConverter( RuntimeJoinConverter component ) {
			return buildFromKey(
					"Category.Convert",
					"Category.Basic",
					"JoinConverterModel.Label" );
		}

		@Override
		String doRuntimeSortConverter( RuntimeSortConverter component ) {
			return buildFromKey(
					"Category.Convert",
					"Category.Basic",
					"SortConverterModel.Label" );
		}

		@Override
		String doRuntimeDataProcessingCall( RuntimeDataProcessingCall dpc ) throws IOException, PlugInException {
			DataProcessingConnection conn = null;
			String moduleName = dpc.getModuleName();
			DataProcessingModuleMetaData moduleMeta;
			try {
				// The connection is requested with a null argument and closed in the finally block
				// even when getMetaData throws. Only the metadata object is used after this block.
				conn = this.dpcManager.getConnection( null );
				moduleMeta = conn.getMetaData( moduleName );
			} finally {
				if ( conn != null ) {
					conn.close();
				}
			}

			String operationName = dpc.getOperationName();
			// This operation lookup runs on metadata already fetched, after the connection has
			// been closed.
			OperationInfo operationInfo = moduleMeta.getOperationInfo( operationName );

			String category;
			String subCategory;
			// The assertion and validation adapters get fixed Basic-category parts from message
			// keys. Their own category and label attributes are ignored.
			if ( "assertion_adapter".equals( moduleName ) ) {
				category = Messages.getString( "Category.Basic" );
				subCategory = Messages.getString( "Category.Assertion" );
			} else if ( "validation_adapter".equals( moduleName ) ) {
				category = Messages.getString( "Category.Basic" );
				subCategory = Messages.getString( "Category.Process" );				
			} else {
				// Other modules pass their "category" attribute through the shared category
				// display helper, and use their "label" attribute unchanged as the sub-category.
				category = ModuleComponentInformationManager.getCategoryDisplayName( moduleMeta.getModuleInfo().getStringAttribute( "category" ) );
				subCategory = moduleMeta.getModuleInfo().getStringAttribute( "label" );
			}

			// The operation part is the operation's "operation.label" attribute, taken as it is
			// rather than through a message key.
			return build(
					category,
					subCategory,
					operationInfo.getStringAttribute( "operation.label" ) );
		}

		@Override
		String doRuntimeSimpleLoop( RuntimeSimpleLoop component ) {
			return buildFromKey(
					"Category.Basic",
					"Category.Flow",
					"SimpleLoopStartModel.Label" );
		}

		@Override
		String doRuntimeConditionalLoop( RuntimeConditionalLoop component ) {
			return buildFromKey(
					"Category.Basic",
					"Category.Flow",
					"ConditionalLoopStartModel.Label" );
		}

		@Override
		String doRuntimeForeachDataProcessingCall( RuntimeForeachDataProcessingCall component ) {
			// Both foreach kinds use the same three keys, so their display names are identical.
			// Only the identification names tell them apart.
			return buildFromKey(
					"Category.Basic",
					"Category.Flow",
					"ForeachLoopStartModel.Label" );
		}

		@Override
		String doRuntimeForeachString( RuntimeForeachString component ) {
			return buildFromKey(
					"Category.Basic",
					"Category.Flow",
					"ForeachLoopStartModel.Label" );
		}

		@Override
		String doRuntimeBranch( RuntimeBranch component ) {
			return buildFromKey(
					"Category.Basic",
					"Category.Flow",
					"BranchStartModel.Label" );
		}

		@Override
		String doRuntimeTryCatchFinally( RuntimeTryCatchFinally component ) {
			return buildFromKey(
					"Category.Basic",
					"Category.Flow",
					"TryCatchStartModel.Label" );
		}

		@Override
		String doRuntimeConcurrent( RuntimeConcurrent component ) {
			return buildFromKey(
					"Category.Basic",
					"Category.Flow",
					"ThreadStartModel.Label" );
		}

		@Override
		String doRuntimeTransactionalGroup( RuntimeTransactionalGroup component ) {
			return buildFromKey(
					"Category.Basic",
					"Category.Flow",
					"TransactionalGroupStartModel.Label" );
		}

		@Override
		String doRuntimeGroup( RuntimeGroup component ) {
			return buildFromKey(
					"Category.Basic",
					"Category.Others",
					"SimpleGroupStartModel.Label" );
		}

		/**
		 * Resolves all three keys before joining them, so the key order given here is the order of
		 * the parts in the result.
		 */
		private static String buildFromKey( String categoryKey, String subCategoryKey, String operationKey ) {
			return build(
					Messages.getString( categoryKey ),
					Messages.getString( subCategoryKey ),
					Messages.getString( operationKey ) );
		}

		/**
		 * Each part is appended as it is, with no escaping. A part that contains '/' adds extra
		 * separators, and a null part appends the text "null". For example, "Basic", "Flow" and
		 * "Branch" give "Basic/Flow/Branch".
		 */
		private static String build( String category, String subCategory, String operation ) {
			StringBuilder builder = new StringBuilder();
			builder.append( category ).append( '/' );
			builder.append( subCategory ).append( '/' );
			builder.append( operation );
			return builder.toString();
		}
	}

	/**
	 * Maps each component kind to a constant lowercase identifier. Only the variable processing
	 * method looks at the component at all.
	 */
	private static class IdentificationNameProvider extends RuntimeComponentInformationProvider<String> {

		@Override
		String doRuntimeLaunch( RuntimeLaunch component ) {
			return "launch";
		}

		@Override
		String doRuntimeScriptCall( RuntimeScriptCall component ) {
			return "script";
		}

		@Override
		String doRuntimeSleep( RuntimeSleep component ) {
			return "wait";
		}

		@Override
		String doRuntimeGC( RuntimeGC component ) {
			return "gc";
		}

		@Override
		String doRuntimeThrowException( RuntimeThrowException component ) {
			return "exception";
		}

		@Override
		String doRuntimeLogging( RuntimeLogging component ) {
			return "log";
		}

		@Override
		String doRuntimeVariableProcessing( RuntimeVariableProcessing component ) {
			// Checks the same three processor names as the display provider. Any other name
			// returns null.
			if ( "DocumentMapper".equals( component.getProcessorName() ) ) {
				return "mapping";
			} else if ( "VariableMapper".equals( component.getProcessorName() ) ) {
				return "variable";
			} else if ( "MergeMapper".equals( component.getProcessorName() ) ) {
				return "merge_mapping";
			}
			return null;
		}

		@Override
		String doRuntimeAggregateConverter( RuntimeAggregateConverter component ) {
			return "aggregate";
		}

		@Override
		String doRuntimeJoinConverter( RuntimeJoinConverter component ) {
			return "join";
		}

		@Override
		String doRuntimeSortConverter( RuntimeSortConverter component ) {
			return "sort";
		}

		@Override
		String doRuntimeDataProcessingCall( RuntimeDataProcessingCall dpc ) {
			// Every data processing call gets "adapter", whatever module or operation it targets.
			// Unlike the display override, this one declares no checked exceptions, which an
			// override is allowed to drop.
			return "adapter";
		}

		@Override
		String doRuntimeSimpleLoop( RuntimeSimpleLoop component ) {
			return "loop";
		}

		@Override
		String doRuntimeConditionalLoop( RuntimeConditionalLoop component ) {
			return "conditional_loop";
		}

		@Override
		String doRuntimeForeachDataProcessingCall( RuntimeForeachDataProcessingCall component ) {
			return "foreach";
		}

		@Override
		String doRuntimeForeachString( RuntimeForeachString component ) {
			return "foreach_string";
		}

		@Override
		String doRuntimeBranch( RuntimeBranch component ) {
			return "if";
		}

		@Override
		String doRuntimeTryCatchFinally( RuntimeTryCatchFinally component ) {
			return "try_catch";
		}

		@Override
		String doRuntimeConcurrent( RuntimeConcurrent component ) {
			return "thread";
		}

		@Override
		String doRuntimeTransactionalGroup( RuntimeTransactionalGroup component ) {
			return "transaction";
		}

		@Override
		String doRuntimeGroup( RuntimeGroup component ) {
			return "group";
		}
	}
}
