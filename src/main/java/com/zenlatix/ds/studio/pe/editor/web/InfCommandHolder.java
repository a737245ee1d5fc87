/*
 * Lets a component carry an InfCommand that can be set and later retrieved.
 */
package com.zenlatix.ds.studio.pe.editor.web;

interface InfCommandHolder {

    void setCommand(InfCommand comm);
    
    InfCommand getCommand();
}
