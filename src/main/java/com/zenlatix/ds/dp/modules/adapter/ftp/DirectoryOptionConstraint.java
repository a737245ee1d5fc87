/*
 * Configures a directory option selection. Its items are the subset chosen by the three flags, and
 * it takes the given description and a checked default.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.spi.constraint.Multi;

public class DirectoryOptionConstraint extends Multi {

    private static final long serialVersionUID = -7340775290813581829L;

    public DirectoryOptionConstraint( boolean needIgnoreOption,
            boolean needSpecifiedOnlyOption, boolean needRecursiveOption,
            int defaultOption, String description ) {

        setLabel( Messages.getString( "label.directory.option" ) );

        setRequired( false );

        setItems( DirectoryOption.createOptionStrings( needIgnoreOption,
                needSpecifiedOnlyOption, needRecursiveOption ) );

        setStyle( 1 );

        setDescription( description );
        setShortcut( "R" );
        // The default must be one of the enabled options, or IllegalStateException is thrown. For
        // example, flags (true, false, true) with default IGNORE give items IGNORE and RECURSIVE
        // and the initial value "IGNORE", while SPECIFIED_ONLY as the default would throw. A
        // default outside the three codes, such as UNKNOWN, matches no case and leaves no initial
        // value set.
        switch ( defaultOption ) {
        case DirectoryOption.IGNORE:
            if ( !needIgnoreOption ) {
                throw new IllegalStateException( "ignore option must be true, when ignore option is set as default" );
            }
            setInitialValue( DirectoryOption.getOptionString( defaultOption ) );
            break;
        case DirectoryOption.SPECIFIED_ONLY:
            if ( !needSpecifiedOnlyOption ) {
                throw new IllegalStateException( "specified only option must be true, when specified only option is set as default" );
            }
            setInitialValue( DirectoryOption.getOptionString( defaultOption ) );
            break;
        case DirectoryOption.RECURSIVE:
            if ( !needRecursiveOption ) {
                throw new IllegalStateException( "recursive option must be true, when recursive option is set as default" );
            }
            setInitialValue( DirectoryOption.getOptionString( defaultOption ) );
            break;
        }
    }
}
