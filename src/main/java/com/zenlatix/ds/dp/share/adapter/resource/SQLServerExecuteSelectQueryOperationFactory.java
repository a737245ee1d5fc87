/*
 * Creates SQL Server select-query operations and implements the test-select action. That action
 * runs the prepared statement, counts every returned row, and reports the query text and the count
 * in a success dialog. An exception during execution, iteration or closing becomes a failure
 * dialog that carries the exception.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.dp.share.adapter.db.operation.DBOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteSelectQueryOperation;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteSelectQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;
import com.zenlatix.ds.dp.spi.OperationContext;

public class SQLServerExecuteSelectQueryOperationFactory extends ExecuteSelectQueryOperationFactory {

	public SQLServerExecuteSelectQueryOperationFactory(String connectionResourceNameRegex) {
		super(connectionResourceNameRegex);
	}

	@Override
	protected ExecuteSelectQueryOperation newOperation(DBResource resource, OperationContext context) throws Exception {
		return new SQLServerExecuteSelectQueryOperation(resource, context);
	}

	@Override
	protected ParameterActionResponse testSelect(OperationContext context, DBConnection conn, DBOperationFactory.StatementWrapper statement) throws Exception {
		ParameterActionResponse response = new ParameterActionResponse();
		try {
			DBResult result = null;
			try {
				result = statement.executeQuery();
				// Counting walks the entire result set, so the test reads every row; three rows
				// give the message arguments query and "3".
				int rowCount = 0;
				while (result.next()) {
					rowCount++;
				}
				
				// Status 0 is used for the success dialog here and 1 for the failure dialog below.
				DialogResponse dialogResponse = new DialogResponse(0);
				dialogResponse.setTitle(com.zenlatix.ds.dp.share.adapter.db.operation.Messages.getString("DBOperationFactory.ExtractSucceeded.Title"));
				dialogResponse.setMessage(com.zenlatix.ds.dp.share.adapter.db.operation.Messages.getString("DBOperationFactory.ExtractSucceeded.Message",new Object[] {statement.getQuery(), String.valueOf(rowCount)}));
				response.setActionResponse(dialogResponse);
			}
			finally {
				// The result is closed even when counting fails, and an error thrown by close also
				// lands in the catch below.
				if (result != null) {
					result.close();
				}
			}
		} 
		catch (Exception e) {
			DialogResponse dialogResponse = new DialogResponse(1);
			dialogResponse.setTitle(com.zenlatix.ds.dp.share.adapter.db.operation.Messages.getString("DBOperationFactory.ExtractFailed.Title"));
			dialogResponse.setMessage(com.zenlatix.ds.dp.share.adapter.db.operation.Messages.getString("DBOperationFactory.ExtractFailed.Message"));
			dialogResponse.setThrowable(e);
			response.setActionResponse(dialogResponse);
		}
		return response;
	}
}
