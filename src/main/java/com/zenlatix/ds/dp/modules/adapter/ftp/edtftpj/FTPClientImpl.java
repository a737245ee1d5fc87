/*
 * Wraps an edtFTPj ProFTPClient for plain FTP. doLogin connects, logs in, checks whether the
 * server accepts MDTM, and installs a listing parser chosen from the server's SYST reply. That
 * reply is fetched once and then cached.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPFileFactory;
import com.enterprisedt.net.ftp.FTPReply;
import com.enterprisedt.net.ftp.pro.ProFTPClient;

public class FTPClientImpl extends AbstractFTPClient {
	
	private String system;
    /**
     * Set by checkMDTMCommand on each login and reported through supportsMDTM.
     */
    private boolean hasMDTM = false;

	protected FTPClientImpl(ProFTPClient client, String username, String password, LoggingContext log) throws Exception {
		super(client, username, password, log);
	}
	
    @Override
	protected ProFTPClient getClient() {
		return (ProFTPClient) super.getClient();
	}
    
    @Override
	public void doLogin() throws Exception {
		ProFTPClient client = getClient();
		client.connect();
		client.login(getUserName(), getPassword());
		
		// Checks MDTM command once per login.
		checkMDTMCommand(client, log);
		// The parser needs the SYST reply, so it is installed only after login.
		setupParser();
	}
	
    protected void checkMDTMCommand(ProFTPClient client, LoggingContext log) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("Checking MDTM command.");
        }
        // Asks for the modification time of "."; success counts as support. A 550 reply, the FTP
        // code for an unavailable file, also counts as support, while any other error reply means
        // no support.
        try {
            client.modtime(".");
            hasMDTM = true;
        } catch (FTPException e) {
            FTPReply reply = client.getLastReply();
            if ("550".equals(reply.getReplyCode())) {
                hasMDTM = true;
            } else {
                hasMDTM = false;
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("This FTP server " 
                + (hasMDTM ? "supports" : "doesn't support") + " MDTM command.");
        }
    }

    /**
     * Issues SYST only on first use; later calls, including those after a new login, return the
     * cached reply.
     */
    protected String system() throws Exception {
		if(system == null) { 
			system = getClient().system();
		}
		return system;
	}
    
	protected void setupParser() throws Exception {
		getClient().setFTPFileFactory(new FTPFileFactory(system()));
	}
	
    @Override
    protected boolean supportsMDTM() {
        return hasMDTM;
    }
    
}
