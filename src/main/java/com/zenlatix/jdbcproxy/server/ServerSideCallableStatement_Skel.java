/*
 * Routes each incoming remote call aimed at a server-side callable statement to the matching
 * statement method, and sends that method's return value back to the caller. dispatch first
 * resolves the operation: a non-negative operation number is used as the case label directly,
 * while a negative one makes the hash argument select the label instead, and every resolved label
 * lies between 0 and 203. For the chosen operation it reads the arguments from the call's input
 * stream in parameter order, releases that stream, invokes the method on the target object, opens
 * the result stream as a normal return and writes any result. The static operations table lists
 * the method signatures in case-label order, and getOperations hands callers a copy of that table.
 */
package com.zenlatix.jdbcproxy.server;

/**
 * Keeps no per-call state, so concurrent calls share only the static operations table, which is
 * never written after class initialisation; the state of each call lives entirely in the
 * RemoteCall passed to dispatch and in the target object.
 */
public final class ServerSideCallableStatement_Skel implements java.rmi.server.Skeleton {

    /* dispatches a remote call to the matching statement method */
    public void dispatch(java.rmi.Remote obj,
                         java.rmi.server.RemoteCall call,
                         int opnum,
                         long hash)
        throws java.lang.Exception
    {
        // The meaning of hash depends on the sign of opnum, so this test picks the addressing mode
        // before anything else happens. Each recognised hash rewrites opnum to one case label, so
        // both modes end in the same switch; for example 7498885413679809968L becomes 3 and runs
        // clearBatch. A hash that is not in the chain ends the call with an UnmarshalException
        // before any argument bytes are consumed. Keep the chain, the case labels and the
        // operations table in the same order.
        if (opnum < 0) {
            /* a negative opnum means the caller sent a method hash instead */
            if (hash == 2935608626219641755L)
                opnum = 0;
            else if (hash == 7619638431406324265L)
                opnum = 1;
            else if (hash == -5791435866744698102L)
                opnum = 2;
            else if (hash == 7498885413679809968L)
                opnum = 3;
            else if (hash == -263608659435997163L)
                opnum = 4;
            else if (hash == 2259553930934852316L)
                opnum = 5;
            else if (hash == -4742752445160157748L)
                opnum = 6;
            else if (hash == 3463223940847454971L)
                opnum = 7;
            else if (hash == 5532388664782861499L)
                opnum = 8;
            else if (hash == 6107407633881359335L)
                opnum = 9;
            else if (hash == -3698447907173699391L)
                opnum = 10;
            else if (hash == -3670532465419115051L)
                opnum = 11;
            else if (hash == -9084742821887616118L)
                opnum = 12;
            else if (hash == -3760931365013735227L)
                opnum = 13;
            else if (hash == -3074889617810322827L)
                opnum = 14;
            else if (hash == -5391660131987615760L)
                opnum = 15;
            else if (hash == 803751811537573849L)
                opnum = 16;
            else if (hash == 4123457203285882024L)
                opnum = 17;
            else if (hash == 2176847357686501261L)
                opnum = 18;
            else if (hash == 9028987872242585038L)
                opnum = 19;
            else if (hash == -7792963042823488397L)
                opnum = 20;
            else if (hash == -7089581969878524161L)
                opnum = 21;
            else if (hash == -5154625133273116701L)
                opnum = 22;
            else if (hash == -3559973486215751699L)
                opnum = 23;
            else if (hash == 5574161282095129302L)
                opnum = 24;
            else if (hash == 8013350260315378523L)
                opnum = 25;
            else if (hash == -4412255921050944242L)
                opnum = 26;
            else if (hash == -1640992992330807345L)
                opnum = 27;
            else if (hash == -1772303693069577240L)
                opnum = 28;
            else if (hash == 3166015741238752943L)
                opnum = 29;
            else if (hash == 8960337841029353676L)
                opnum = 30;
            else if (hash == -3054736941581443291L)
                opnum = 31;
            else if (hash == -923267455790478016L)
                opnum = 32;
            else if (hash == 6918047024509820452L)
                opnum = 33;
            else if (hash == 754673962981092252L)
                opnum = 34;
            else if (hash == -1279066956965408090L)
                opnum = 35;
            else if (hash == 1190259894752840637L)
                opnum = 36;
            else if (hash == 3667682814855678794L)
                opnum = 37;
            else if (hash == -8964147167519846411L)
                opnum = 38;
            else if (hash == -3482620617442722735L)
                opnum = 39;
            else if (hash == 1654380363545533473L)
                opnum = 40;
            else if (hash == -7136627451769557504L)
                opnum = 41;
            else if (hash == -3078175118119056800L)
                opnum = 42;
            else if (hash == -5194896717524842417L)
                opnum = 43;
            else if (hash == -8219364703771114119L)
                opnum = 44;
            else if (hash == -4592236820643884030L)
                opnum = 45;
            else if (hash == 1246167754590720663L)
                opnum = 46;
            else if (hash == 5407447468572015483L)
                opnum = 47;
            else if (hash == 6551869032578983177L)
                opnum = 48;
            else if (hash == -1629083319047967793L)
                opnum = 49;
            else if (hash == 1123300209586097136L)
                opnum = 50;
            else if (hash == -2168767763294312415L)
                opnum = 51;
            else if (hash == 5635466899228813792L)
                opnum = 52;
            else if (hash == 1134324667818227001L)
                opnum = 53;
            else if (hash == 3717799946780810989L)
                opnum = 54;
            else if (hash == -7949354298613787239L)
                opnum = 55;
            else if (hash == -6919191183080246879L)
                opnum = 56;
            else if (hash == 8372846175564934594L)
                opnum = 57;
            else if (hash == -91305079749691046L)
                opnum = 58;
            else if (hash == 3315781073829571401L)
                opnum = 59;
            else if (hash == 9183261302074009760L)
                opnum = 60;
            else if (hash == -3758744563710569865L)
                opnum = 61;
            else if (hash == 7327199046149765838L)
                opnum = 62;
            else if (hash == 2512601261522930251L)
                opnum = 63;
            else if (hash == -3381403406256185487L)
                opnum = 64;
            else if (hash == -3593422990218002854L)
                opnum = 65;
            else if (hash == -5292570273248889913L)
                opnum = 66;
            else if (hash == 9110741791615466032L)
                opnum = 67;
            else if (hash == 8879152355797711660L)
                opnum = 68;
            else if (hash == -8070666465482547782L)
                opnum = 69;
            else if (hash == -4049153649832076392L)
                opnum = 70;
            else if (hash == -2626371424048287049L)
                opnum = 71;
            else if (hash == -6921553211959228000L)
                opnum = 72;
            else if (hash == 3413478252336416536L)
                opnum = 73;
            else if (hash == 573842295511375611L)
                opnum = 74;
            else if (hash == -6414585961950604295L)
                opnum = 75;
            else if (hash == -3091501643725977627L)
                opnum = 76;
            else if (hash == -1863147783098317618L)
                opnum = 77;
            else if (hash == 5654462653056168090L)
                opnum = 78;
            else if (hash == -4434556081578011009L)
                opnum = 79;
            else if (hash == 5066930371966209369L)
                opnum = 80;
            else if (hash == 528775739811492159L)
                opnum = 81;
            else if (hash == -1212845872071587933L)
                opnum = 82;
            else if (hash == -3086480873682351496L)
                opnum = 83;
            else if (hash == -3215995798169464439L)
                opnum = 84;
            else if (hash == 430588490300014049L)
                opnum = 85;
            else if (hash == 4663340503151994137L)
                opnum = 86;
            else if (hash == -7027800938348234696L)
                opnum = 87;
            else if (hash == -6807340271004784873L)
                opnum = 88;
            else if (hash == 6835407063706474871L)
                opnum = 89;
            else if (hash == 4300398699670980811L)
                opnum = 90;
            else if (hash == -3543275723129294490L)
                opnum = 91;
            else if (hash == -5833290953717806512L)
                opnum = 92;
            else if (hash == -5246290278107809943L)
                opnum = 93;
            else if (hash == -2246622631869908592L)
                opnum = 94;
            else if (hash == -1890173116953419838L)
                opnum = 95;
            else if (hash == 2111261760301515371L)
                opnum = 96;
            else if (hash == 1499045283736576572L)
                opnum = 97;
            else if (hash == -1572450688956410223L)
                opnum = 98;
            else if (hash == -837576177799076238L)
                opnum = 99;
            else if (hash == -8076041076181745762L)
                opnum = 100;
            else if (hash == -4728227460663507616L)
                opnum = 101;
            else if (hash == -2042776626379691127L)
                opnum = 102;
            else if (hash == 6643730556477082528L)
                opnum = 103;
            else if (hash == -3801343854311197572L)
                opnum = 104;
            else if (hash == -5512565106412845804L)
                opnum = 105;
            else if (hash == -8500107565698320541L)
                opnum = 106;
            else if (hash == 6579250038782491311L)
                opnum = 107;
            else if (hash == -5821781113213821182L)
                opnum = 108;
            else if (hash == -2846217185094030403L)
                opnum = 109;
            else if (hash == 3250933994699083552L)
                opnum = 110;
            else if (hash == -8011633829207335356L)
                opnum = 111;
            else if (hash == -5854983127144215387L)
                opnum = 112;
            else if (hash == 2098865642533284553L)
                opnum = 113;
            else if (hash == 5416425250972812237L)
                opnum = 114;
            else if (hash == -1315346678762180931L)
                opnum = 115;
            else if (hash == -3952734894572839894L)
                opnum = 116;
            else if (hash == 5213553425028602298L)
                opnum = 117;
            else if (hash == -2143545478650787324L)
                opnum = 118;
            else if (hash == -5824188079335701345L)
                opnum = 119;
            else if (hash == -2488875740675530580L)
                opnum = 120;
            else if (hash == 7227288330078981657L)
                opnum = 121;
            else if (hash == 8442753666744730303L)
                opnum = 122;
            else if (hash == 5440659775362843923L)
                opnum = 123;
            else if (hash == -3598603090861651185L)
                opnum = 124;
            else if (hash == 7902529955179421745L)
                opnum = 125;
            else if (hash == -5982809246910304438L)
                opnum = 126;
            else if (hash == -2701269109390828654L)
                opnum = 127;
            else if (hash == 3935689393313750834L)
                opnum = 128;
            else if (hash == 7167216159571175003L)
                opnum = 129;
            else if (hash == 452370759541775277L)
                opnum = 130;
            else if (hash == 1020776847803991521L)
                opnum = 131;
            else if (hash == -7592142844734901141L)
                opnum = 132;
            else if (hash == 7685236350281861410L)
                opnum = 133;
            else if (hash == -2512312626861503009L)
                opnum = 134;
            else if (hash == -8640991729576475697L)
                opnum = 135;
            else if (hash == 3756962559192932600L)
                opnum = 136;
            else if (hash == 2555432409882068199L)
                opnum = 137;
            else if (hash == -5583398684252539432L)
                opnum = 138;
            else if (hash == 264723934934869613L)
                opnum = 139;
            else if (hash == 2163730349661178906L)
                opnum = 140;
            else if (hash == 83962109329458467L)
                opnum = 141;
            else if (hash == 5616452370774689450L)
                opnum = 142;
            else if (hash == 416598721101576129L)
                opnum = 143;
            else if (hash == 3034501984726337411L)
                opnum = 144;
            else if (hash == 1382169186878805202L)
                opnum = 145;
            else if (hash == 848306165035893574L)
                opnum = 146;
            else if (hash == 7285424442673086022L)
                opnum = 147;
            else if (hash == 6726159292182129509L)
                opnum = 148;
            else if (hash == -6479048970646691135L)
                opnum = 149;
            else if (hash == -5456843570850740908L)
                opnum = 150;
            else if (hash == 8936522409159656758L)
                opnum = 151;
            else if (hash == 188407859277701660L)
                opnum = 152;
            else if (hash == -8613430194833757816L)
                opnum = 153;
            else if (hash == 4500076073362306109L)
                opnum = 154;
            else if (hash == -476347454338133775L)
                opnum = 155;
            else if (hash == 2159715384736608740L)
                opnum = 156;
            else if (hash == -3270821403985956312L)
                opnum = 157;
            else if (hash == -6133013557093563493L)
                opnum = 158;
            else if (hash == -8014494452460715536L)
                opnum = 159;
            else if (hash == -6553053434674545242L)
                opnum = 160;
            else if (hash == -5867501916491254023L)
                opnum = 161;
            else if (hash == -1044327193663847307L)
                opnum = 162;
            else if (hash == -8689845578061076331L)
                opnum = 163;
            else if (hash == -845322944342765652L)
                opnum = 164;
            else if (hash == 4407691251089899403L)
                opnum = 165;
            else if (hash == -7937070548025790699L)
                opnum = 166;
            else if (hash == -4233292123051892069L)
                opnum = 167;
            else if (hash == -5822896395917832793L)
                opnum = 168;
            else if (hash == 975942678621062614L)
                opnum = 169;
            else if (hash == 865739369362735025L)
                opnum = 170;
            else if (hash == 2847204193854846365L)
                opnum = 171;
            else if (hash == -2167346635854138859L)
                opnum = 172;
            else if (hash == 2886256763841712991L)
                opnum = 173;
            else if (hash == -7303832091889718622L)
                opnum = 174;
            else if (hash == 6120519977431246094L)
                opnum = 175;
            else if (hash == -6206265085672273754L)
                opnum = 176;
            else if (hash == 7719569643235183545L)
                opnum = 177;
            else if (hash == -1181493153434852724L)
                opnum = 178;
            else if (hash == -7450277726994745935L)
                opnum = 179;
            else if (hash == 2723260940452139355L)
                opnum = 180;
            else if (hash == 1697128660468730840L)
                opnum = 181;
            else if (hash == -6751336869551275110L)
                opnum = 182;
            else if (hash == -6644030061306933234L)
                opnum = 183;
            else if (hash == 2447462246549761168L)
                opnum = 184;
            else if (hash == 4756105527683948776L)
                opnum = 185;
            else if (hash == -7758335267304657089L)
                opnum = 186;
            else if (hash == -5732908674871006111L)
                opnum = 187;
            else if (hash == 816494959323015564L)
                opnum = 188;
            else if (hash == -8471158603572436418L)
                opnum = 189;
            else if (hash == -1169317951674270423L)
                opnum = 190;
            else if (hash == 3250447617786628327L)
                opnum = 191;
            else if (hash == -8173800765763783185L)
                opnum = 192;
            else if (hash == -2888143160072823813L)
                opnum = 193;
            else if (hash == -5692727402105531590L)
                opnum = 194;
            else if (hash == -7281970191215284646L)
                opnum = 195;
            else if (hash == -5202673311455095631L)
                opnum = 196;
            else if (hash == 2826297524077819833L)
                opnum = 197;
            else if (hash == -5647510878746799927L)
                opnum = 198;
            else if (hash == -7070406098148054240L)
                opnum = 199;
            else if (hash == -909821538205093934L)
                opnum = 200;
            else if (hash == -3004615718663731372L)
                opnum = 201;
            else if (hash == 42716222318622586L)
                opnum = 202;
            else if (hash == -7446505872734854689L)
                opnum = 203;
            else
                throw new java.rmi.UnmarshalException("invalid method hash");
        } else {
            // In numbered mode the hash must equal this one constant, which the exception message
            // calls the interface hash. Any other value rejects the call with a
            // SkeletonMismatchException before the target is cast or any input is read, so a
            // caller whose numbering differs never reaches a statement method.
            if (hash != -3048154270720033274L)
                throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
        }
        
        // The cast is the only check that obj has the right type; any other remote object makes it
        // throw ClassCastException here, after both hash checks and before any argument is read.
        com.zenlatix.jdbcproxy.server.ServerSideCallableStatement server = (com.zenlatix.jdbcproxy.server.ServerSideCallableStatement)obj;
        // Every case follows one shape: read the arguments in parameter order, release the input
        // in a finally block, invoke the statement method, then open the result stream with true
        // and write the result if there is one. An exception thrown by the statement method is not
        // caught here and leaves dispatch through its throws clause, so for that call the result
        // stream is never opened as a normal return.
        switch (opnum) {
        // Label 0 must stay in step with hash entry 0 and operations[0]; all three are bound only
        // by their position.
        case 0: // addBatch()
        {
            // This operation takes no arguments, so the input stream is released at once, before
            // the statement does any work, and nothing is read from the call.
            call.releaseInputStream();
            // If the statement throws, control leaves dispatch here, and the normal-return step
            // below is skipped.
            server.addBatch();
            try {
                // Passing true marks the reply as a normal return. Nothing is written because the
                // method is void, so the caller receives an empty success reply.
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                // Only a failure while opening the reply reaches this handler; it is wrapped as a
                // MarshalException with the I/O error kept as its cause.
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            // Without this break, control would fall through into case 1 and try to read a String
            // argument that was never sent.
            break;
        }
        
        // Reads one serialized String and passes it on; no value is returned to the caller.
        case 1: // addBatch(String)
        {
            // Declared outside the try so that it stays in scope for the call after the finally
            // block; the compiler accepts it only because every path that reaches the call has
            // assigned it.
            java.lang.String $param_String_1;
            try {
                // The argument arrives as a serialized object, so readObject rebuilds it and the
                // cast checks its type. A null sent by the caller reaches addBatch unchanged,
                // while an object of another class fails the cast with a ClassCastException that
                // the handlers below do not wrap.
                java.io.ObjectInput in = call.getInputStream();
                $param_String_1 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                // A truncated or corrupt stream ends up here and is reported as an
                // UnmarshalException that keeps the I/O error as its cause.
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                // readObject can also fail to resolve the class of the sent object locally; that
                // is reported the same way as an I/O failure.
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                // Running in finally, the release happens whether the read succeeds or fails, so
                // the input stream is never still held when the statement method runs or when an
                // exception leaves dispatch.
                call.releaseInputStream();
            }
            // Runs only after the argument has been read in full and the input released.
            server.addBatch($param_String_1);
            try {
                // A void result still needs the result stream opened with true, so that the caller
                // sees the call complete normally.
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Takes no arguments and returns nothing. Its handling is the same as addBatch with no
        // arguments, apart from the method it invokes.
        case 2: // cancel()
        {
            // No argument bytes are expected, so the input is released before cancel runs.
            call.releaseInputStream();
            // An exception thrown by cancel propagates out of dispatch unchanged.
            server.cancel();
            try {
                // An empty normal-return reply tells the caller that cancel finished without an
                // exception.
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // A no-argument void operation; it is also the label that the worked hash example in the
        // chain above resolves to.
        case 3: // clearBatch()
        {
            // The input is released first because nothing follows the call header for this
            // operation.
            call.releaseInputStream();
            // Whatever clearBatch throws propagates from dispatch; no reply has been started at
            // this point.
            server.clearBatch();
            try {
                // Opening the result stream with true and writing nothing forms the complete reply
                // for a void method.
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // A no-argument void operation dispatched by position 4.
        case 4: // clearParameters()
        {
            // With no parameters to unmarshal, releasing the input is the only step before the
            // call.
            call.releaseInputStream();
            // Runs with the input already released, so a long-running method does not keep the
            // input stream held.
            server.clearParameters();
            try {
                // Acknowledges completion with an empty normal-return reply.
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // A no-argument void operation dispatched by position 5.
        case 5: // clearWarnings()
        {
            // The input is released before the statement method runs, as in every no-argument
            // case.
            call.releaseInputStream();
            // Any exception thrown here leaves dispatch before the result stream is opened.
            server.clearWarnings();
            try {
                // Writes nothing after marking success, because clearWarnings returns void.
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // A no-argument void operation at position 6; its handling does not change later use of
        // the target object.
        case 6: // close()
        {
            // No arguments are expected, so the input is released immediately.
            call.releaseInputStream();
            // An exception thrown by close leaves dispatch without opening the result stream.
            server.close();
            try {
                // The empty normal-return reply reports that close finished without an exception.
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // The first no-argument operation here that returns a value, so a reply body follows the
        // normal-return marker.
        case 7: // execute()
        {
            // Releasing first means no argument bytes are read, so the caller must send none.
            call.releaseInputStream();
            // The boolean is held in a local so that the statement call completes before the reply
            // is opened; an exception here therefore never produces a half-written reply.
            boolean $result_boolean_1 = server.execute();
            try {
                // Opening the result stream with true marks the reply as a normal return before
                // the value is written.
                java.io.ObjectOutput out = call.getResultStream(true);
                // writeBoolean writes exactly one byte, so the caller must read a single boolean
                // back; changing the return type without changing this writer would break that
                // reading.
                out.writeBoolean($result_boolean_1);
            } catch (java.io.IOException ex) {
                // Wraps a failure while writing the boolean so that it is reported as a
                // marshalling error instead of a plain IOException.
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads one String and returns the statement's boolean result in a one-byte reply.
        case 8: // execute(String)
        {
            java.lang.String $param_String_1;
            try {
                // The input stream is fetched inside the try so that a failure while obtaining it
                // is also wrapped as an unmarshalling error.
                java.io.ObjectInput in = call.getInputStream();
                // A null sent by the caller is passed through unchanged; a non-String value fails
                // the cast with an unwrapped ClassCastException.
                $param_String_1 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                // Always releases the input, including when the read above fails.
                call.releaseInputStream();
            }
            // Invoked only once the SQL text has been read in full and the input released.
            boolean $result_boolean_2 = server.execute($param_String_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // One byte carries the result back, true or false.
                out.writeBoolean($result_boolean_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Two arguments in a fixed order: first a serialized String, then a raw int.
        case 9: // execute(String, int)
        {
            java.lang.String $param_String_1;
            int $param_int_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String is read first because the caller writes it first; swapping these two
                // reads would misparse the stream.
                $param_String_1 = (java.lang.String) in.readObject();
                // The int travels as four raw bytes directly after the String object, not as a
                // serialized Integer, so readInt is needed here rather than readObject.
                $param_int_2 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Both values are passed in their declared order; the int is used as sent, with no
            // check of its range.
            boolean $result_boolean_3 = server.execute($param_String_1, $param_int_2);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The boolean result goes back as a single byte after the normal-return marker.
                out.writeBoolean($result_boolean_3);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String followed by a serialized int array, then returns a boolean.
        case 10: // execute(String, int[])
        {
            java.lang.String $param_String_1;
            int[] $param_arrayOfInt_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Read first, matching the order in which the caller writes the parameters.
                $param_String_1 = (java.lang.String) in.readObject();
                // An int array is a serialized object, so it comes through readObject and a cast
                // rather than readInt. A null array and an empty array are both passed on as sent.
                $param_arrayOfInt_2 = (int[]) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Passes the array object that deserialization produced, so whatever the method does
            // to its entries is not seen by the caller.
            boolean $result_boolean_4 = server.execute($param_String_1, $param_arrayOfInt_2);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // One byte carries the result.
                out.writeBoolean($result_boolean_4);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String followed by a serialized String array, then returns a boolean.
        case 11: // execute(String, String[])
        {
            java.lang.String $param_String_1;
            java.lang.String[] $param_arrayOfString_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Read before the array, matching the caller's parameter order.
                $param_String_1 = (java.lang.String) in.readObject();
                // The array comes back as a String[] through readObject; its elements may include
                // nulls if the caller sent them, and a null array reaches the method unchanged.
                $param_arrayOfString_2 = (java.lang.String[]) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Both deserialized values are handed over in their declared order.
            boolean $result_boolean_5 = server.execute($param_String_1, $param_arrayOfString_2);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The boolean result is written as one byte.
                out.writeBoolean($result_boolean_5);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // No arguments; returns an int array, which is sent back as a serialized object.
        case 12: // executeBatch()
        {
            // Nothing follows the call header, so the input is released immediately.
            call.releaseInputStream();
            // The array is produced fully before the reply is opened; an exception here leaves no
            // partial reply.
            int[] $result_arrayOfInt_1 = server.executeBatch();
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // An int array has no primitive writer, so writeObject serializes it as a whole
                // and the caller reads it with readObject; a null array goes back as a null
                // reference.
                out.writeObject($result_arrayOfInt_1);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // No arguments; returns a RemoteResultSet reference to the caller.
        case 13: // executeQuery()
        {
            // Released before the query runs, because no argument bytes follow.
            call.releaseInputStream();
            // The returned reference is held only long enough to be written out; this method keeps
            // no copy of it.
            com.zenlatix.jdbcproxy.remote.RemoteResultSet $result_RemoteResultSet_1 = server.executeQuery();
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The RemoteResultSet goes through writeObject, so how it travels is decided by
                // the class of the returned object; a null result goes back as a null reference.
                out.writeObject($result_RemoteResultSet_1);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads one String and returns a RemoteResultSet reference.
        case 14: // executeQuery(String)
        {
            java.lang.String $param_String_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The query text arrives as a serialized String; a non-String object fails the
                // cast, and the ClassCastException is not wrapped.
                $param_String_1 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Runs only after the text is read and the input released.
            com.zenlatix.jdbcproxy.remote.RemoteResultSet $result_RemoteResultSet_2 = server.executeQuery($param_String_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The result travels as a serialized object, with a null result sent as a null
                // reference.
                out.writeObject($result_RemoteResultSet_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // No arguments; returns an int count in a four-byte reply.
        case 15: // executeUpdate()
        {
            // No argument bytes follow, so the input is released before the update runs.
            call.releaseInputStream();
            // An exception thrown by the update leaves dispatch here, before any reply bytes
            // exist.
            int $result_int_1 = server.executeUpdate();
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // writeInt sends the count as exactly four bytes, big-endian, so the caller must
                // read an int back.
                out.writeInt($result_int_1);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads one String and returns an int in a four-byte reply.
        case 16: // executeUpdate(String)
        {
            java.lang.String $param_String_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The SQL text arrives as a serialized String; null is passed through unchanged.
                $param_String_1 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The count is computed completely before the reply stream is opened.
            int $result_int_2 = server.executeUpdate($param_String_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // Four bytes carry the int result.
                out.writeInt($result_int_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and then a raw int, and returns an int.
        case 17: // executeUpdate(String, int)
        {
            java.lang.String $param_String_1;
            int $param_int_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Read first, because the caller writes the String before the int.
                $param_String_1 = (java.lang.String) in.readObject();
                // Reads the four raw bytes that follow the String object.
                $param_int_2 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Both values are forwarded in declared order with no range check on the int.
            int $result_int_3 = server.executeUpdate($param_String_1, $param_int_2);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The result is sent as a four-byte int.
                out.writeInt($result_int_3);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and then a serialized int array, and returns an int.
        case 18: // executeUpdate(String, int[])
        {
            java.lang.String $param_String_1;
            int[] $param_arrayOfInt_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String precedes the array in the stream.
                $param_String_1 = (java.lang.String) in.readObject();
                // An array is an object, so it is read through readObject; a null array is passed
                // on as sent.
                $param_arrayOfInt_2 = (int[]) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The deserialized array is handed to the method as it is.
            int $result_int_4 = server.executeUpdate($param_String_1, $param_arrayOfInt_2);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // Four bytes carry the count back.
                out.writeInt($result_int_4);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and then a serialized String array, and returns an int.
        case 19: // executeUpdate(String, String[])
        {
            java.lang.String $param_String_1;
            java.lang.String[] $param_arrayOfString_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Read before the array to match the parameter order.
                $param_String_1 = (java.lang.String) in.readObject();
                // A String[] is deserialized as one object; null arrays and null elements pass
                // through unchanged.
                $param_arrayOfString_2 = (java.lang.String[]) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Both arguments go to the method in declared order.
            int $result_int_5 = server.executeUpdate($param_String_1, $param_arrayOfString_2);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The int result takes four bytes on the wire.
                out.writeInt($result_int_5);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads one int and returns a java.sql.Array as a serialized object.
        case 20: // getArray(int)
        {
            int $param_int_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The int arrives as four raw bytes; any value, including 0 or a negative number,
                // is read and forwarded without a check.
                $param_int_1 = in.readInt();
            } catch (java.io.IOException ex) {
                // Only IOException is caught here: the try body uses readInt alone, which cannot
                // throw ClassNotFoundException, and Java rejects a catch for a checked exception
                // that the try block cannot throw.
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                // The release still runs in finally, so a short stream that fails readInt does not
                // leave the input held.
                call.releaseInputStream();
            }
            // The returned Array is held only long enough to be written out.
            java.sql.Array $result_Array_2 = server.getArray($param_int_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // Sent with writeObject, so serialization of the returned object decides what the
                // caller receives; a null result goes back as a null reference.
                out.writeObject($result_Array_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and returns a java.sql.Array.
        case 21: // getArray(String)
        {
            java.lang.String $param_String_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Because this read uses readObject, the try body can throw
                // ClassNotFoundException, and a second handler is present for it.
                $param_String_1 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Called with the deserialized String, which may be null if the caller sent null.
            java.sql.Array $result_Array_2 = server.getArray($param_String_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The Array result is serialized back with writeObject.
                out.writeObject($result_Array_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and returns a BigDecimal.
        case 22: // getBigDecimal(int)
        {
            int $param_int_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes; no ClassNotFoundException is possible, so there is only one
                // handler.
                $param_int_1 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The BigDecimal may be null, and null is sent back as a null reference.
            java.math.BigDecimal $result_BigDecimal_2 = server.getBigDecimal($param_int_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // A BigDecimal is serialized as an object, so the caller receives its full value
                // and scale.
                out.writeObject($result_BigDecimal_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and returns a BigDecimal.
        case 23: // getBigDecimal(String)
        {
            java.lang.String $param_String_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String arrives through readObject, which is why both exception handlers are
                // present.
                $param_String_1 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Runs after the input is released.
            java.math.BigDecimal $result_BigDecimal_2 = server.getBigDecimal($param_String_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The result goes back through object serialization.
                out.writeObject($result_BigDecimal_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and returns a java.sql.Blob.
        case 24: // getBlob(int)
        {
            int $param_int_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // A plain readInt, so only I/O failures can occur while reading.
                $param_int_1 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The Blob reference is passed straight on to the reply.
            java.sql.Blob $result_Blob_2 = server.getBlob($param_int_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // writeObject sends the returned Blob according to its own class; a null goes back
                // as a null reference.
                out.writeObject($result_Blob_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and returns a java.sql.Blob.
        case 25: // getBlob(String)
        {
            java.lang.String $param_String_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String comes through readObject, so class-resolution failures are also
                // handled.
                $param_String_1 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Called once the input has been released.
            java.sql.Blob $result_Blob_2 = server.getBlob($param_String_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The Blob result is written as a serialized object.
                out.writeObject($result_Blob_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and returns a boolean.
        case 26: // getBoolean(int)
        {
            int $param_int_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes; this is the only read, so only IOException needs handling.
                $param_int_1 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The boolean is computed before any reply bytes exist.
            boolean $result_boolean_2 = server.getBoolean($param_int_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // One byte carries the boolean result.
                out.writeBoolean($result_boolean_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and returns a boolean.
        case 27: // getBoolean(String)
        {
            java.lang.String $param_String_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Read as an object, so both the I/O and the class-resolution handlers apply.
                $param_String_1 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Receives the deserialized String exactly as sent.
            boolean $result_boolean_2 = server.getBoolean($param_String_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // A single byte returns the result.
                out.writeBoolean($result_boolean_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and returns a primitive byte.
        case 28: // getByte(int)
        {
            int $param_int_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The int takes four raw bytes, and no class loading is involved.
                $param_int_1 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The byte is held in a primitive local, so no null is possible in the reply.
            byte $result_byte_2 = server.getByte($param_int_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // writeByte emits exactly one byte, so a value such as -1 travels as the single
                // byte 0xFF.
                out.writeByte($result_byte_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and returns a primitive byte.
        case 29: // getByte(String)
        {
            java.lang.String $param_String_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Read through readObject, hence the extra ClassNotFoundException handler.
                $param_String_1 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Invoked after the input is released.
            byte $result_byte_2 = server.getByte($param_String_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The byte result occupies one byte in the reply.
                out.writeByte($result_byte_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and returns a byte array as a serialized object.
        case 30: // getBytes(int)
        {
            int $param_int_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes; only IOException can arise.
                $param_int_1 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The array may be null or empty, and both are sent back as they are.
            byte[] $result_arrayOfByte_2 = server.getBytes($param_int_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // A byte array has no primitive writer, so writeObject serializes it with its
                // length; for example a three-element result travels as an array object of length
                // 3.
                out.writeObject($result_arrayOfByte_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and returns a byte array.
        case 31: // getBytes(String)
        {
            java.lang.String $param_String_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Read as an object, so both handlers are needed.
                $param_String_1 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The array is produced before the reply stream is opened.
            byte[] $result_arrayOfByte_2 = server.getBytes($param_String_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The whole array is serialized in one writeObject call.
                out.writeObject($result_arrayOfByte_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and returns a java.io.Reader, written as an object.
        case 32: // getCharacterStream(int)
        {
            int $param_int_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes, with one I/O handler.
                $param_int_1 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The Reader reference is passed to the reply unchanged; this method does not read
            // from it.
            java.io.Reader $result_Reader_2 = server.getCharacterStream($param_int_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // writeObject is handed the Reader itself, so what reaches the caller depends
                // entirely on how the returned object's class serializes.
                out.writeObject($result_Reader_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and returns a java.io.Reader.
        case 33: // getCharacterStream(String)
        {
            java.lang.String $param_String_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // An object read, so both the I/O and the class-resolution failures are wrapped.
                $param_String_1 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The Reader is obtained after the input has been released.
            java.io.Reader $result_Reader_2 = server.getCharacterStream($param_String_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The Reader is serialized as an object, like the int-keyed variant above.
                out.writeObject($result_Reader_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and returns a java.sql.Clob.
        case 34: // getClob(int)
        {
            int $param_int_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // A four-byte read; no class loading takes place.
                $param_int_1 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The Clob reference goes straight to the reply.
            java.sql.Clob $result_Clob_2 = server.getClob($param_int_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // Serialization of the returned object decides what the caller receives; null goes
                // back as a null reference.
                out.writeObject($result_Clob_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and returns a java.sql.Clob.
        case 35: // getClob(String)
        {
            java.lang.String $param_String_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Read through readObject, so both handlers apply.
                $param_String_1 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Invoked once the input is released.
            java.sql.Clob $result_Clob_2 = server.getClob($param_String_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The Clob is written with writeObject.
                out.writeObject($result_Clob_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and returns a java.sql.Date.
        case 36: // getDate(int)
        {
            int $param_int_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes; only IOException is possible.
                $param_int_1 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // A null Date is allowed and is sent back as a null reference.
            java.sql.Date $result_Date_2 = server.getDate($param_int_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The Date is serialized as an object, so the caller rebuilds a java.sql.Date.
                out.writeObject($result_Date_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int followed by a serialized Calendar, and returns a java.sql.Date.
        case 37: // getDate(int, Calendar)
        {
            int $param_int_1;
            java.util.Calendar $param_Calendar_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The int comes first because the caller writes the parameters in declared order.
                $param_int_1 = in.readInt();
                // The Calendar follows as an object; a null Calendar reaches the method unchanged.
                $param_Calendar_2 = (java.util.Calendar) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The Calendar handed over is the deserialized one, so whatever the method does to it
            // is not seen by the caller.
            java.sql.Date $result_Date_3 = server.getDate($param_int_1, $param_Calendar_2);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The Date result is serialized back.
                out.writeObject($result_Date_3);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and returns a java.sql.Date.
        case 38: // getDate(String)
        {
            java.lang.String $param_String_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // An object read with both exception handlers.
                $param_String_1 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Called after the input is released.
            java.sql.Date $result_Date_2 = server.getDate($param_String_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The Date is written as a serialized object.
                out.writeObject($result_Date_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and then a Calendar, both as objects, and returns a Date.
        case 39: // getDate(String, Calendar)
        {
            java.lang.String $param_String_1;
            java.util.Calendar $param_Calendar_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String comes first in the stream.
                $param_String_1 = (java.lang.String) in.readObject();
                // The Calendar follows it; both reads share the same two handlers.
                $param_Calendar_2 = (java.util.Calendar) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The arguments are passed in their declared order.
            java.sql.Date $result_Date_3 = server.getDate($param_String_1, $param_Calendar_2);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The Date result goes back through writeObject.
                out.writeObject($result_Date_3);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and returns a primitive double.
        case 40: // getDouble(int)
        {
            int $param_int_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes; one handler.
                $param_int_1 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // A primitive result, so there is no null case.
            double $result_double_2 = server.getDouble($param_int_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // writeDouble sends eight bytes in IEEE 754 form, so NaN and the infinities arrive
                // unchanged at the caller.
                out.writeDouble($result_double_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and returns a primitive double.
        case 41: // getDouble(String)
        {
            java.lang.String $param_String_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // An object read, so ClassNotFoundException is also handled.
                $param_String_1 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Invoked after the input is released.
            double $result_double_2 = server.getDouble($param_String_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The double takes eight bytes in the reply.
                out.writeDouble($result_double_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // No arguments; returns an int setting in a four-byte reply.
        case 42: // getFetchDirection()
        {
            // Nothing is read, so the input is released straight away.
            call.releaseInputStream();
            // The value is read from the target only after the input is released.
            int $result_int_1 = server.getFetchDirection();
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // Four bytes carry the int back.
                out.writeInt($result_int_1);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // No arguments; returns an int.
        case 43: // getFetchSize()
        {
            // No argument bytes follow the call header.
            call.releaseInputStream();
            // Any exception leaves dispatch before a reply is started.
            int $result_int_1 = server.getFetchSize();
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The result is written as a four-byte int.
                out.writeInt($result_int_1);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and returns a primitive float.
        case 44: // getFloat(int)
        {
            int $param_int_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // A four-byte read with a single I/O handler.
                $param_int_1 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // A primitive result, so null cannot occur.
            float $result_float_2 = server.getFloat($param_int_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // writeFloat sends four bytes in IEEE 754 single-precision form.
                out.writeFloat($result_float_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and returns a primitive float.
        case 45: // getFloat(String)
        {
            java.lang.String $param_String_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Read through readObject, so both handlers are present.
                $param_String_1 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Called once the input is released.
            float $result_float_2 = server.getFloat($param_String_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // Four bytes carry the float result.
                out.writeFloat($result_float_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // No arguments; returns a java.sql.ResultSet, sent back as a serialized object, unlike the
        // RemoteResultSet returned by the query operations.
        case 46: // getGeneratedKeys()
        {
            // Released immediately, since no argument bytes follow.
            call.releaseInputStream();
            // The declared type here is java.sql.ResultSet, which determines the writer used
            // below.
            java.sql.ResultSet $result_ResultSet_1 = server.getGeneratedKeys();
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // writeObject serializes the returned object according to its own class, so what
                // the caller receives depends on that class; null is sent as a null reference.
                out.writeObject($result_ResultSet_1);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and returns an int.
        case 47: // getInt(int)
        {
            int $param_int_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes; only IOException is handled.
                $param_int_1 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The result is computed completely before the reply stream is opened.
            int $result_int_2 = server.getInt($param_int_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The int result takes four bytes.
                out.writeInt($result_int_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and returns an int.
        case 48: // getInt(String)
        {
            java.lang.String $param_String_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // An object read, so both the I/O and the class-resolution handlers apply.
                $param_String_1 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Receives the String exactly as it was deserialized, null included.
            int $result_int_2 = server.getInt($param_String_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // Four bytes return the int.
                out.writeInt($result_int_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and returns a primitive long.
        case 49: // getLong(int)
        {
            int $param_int_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // A four-byte read; there is no object deserialization in this case.
                $param_int_1 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // A primitive result with no null case.
            long $result_long_2 = server.getLong($param_int_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // writeLong sends eight bytes, so the full 64-bit range reaches the caller; for
                // example -1 travels as eight 0xFF bytes.
                out.writeLong($result_long_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and returns a primitive long.
        case 50: // getLong(String)
        {
            java.lang.String $param_String_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Read as an object with both handlers present.
                $param_String_1 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Called after the input is released.
            long $result_long_2 = server.getLong($param_String_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // Eight bytes carry the long.
                out.writeLong($result_long_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // No arguments; returns an int.
        case 51: // getMaxFieldSize()
        {
            // The input is released before the getter runs.
            call.releaseInputStream();
            // A plain read of a value from the target object.
            int $result_int_1 = server.getMaxFieldSize();
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // Sent as a four-byte int.
                out.writeInt($result_int_1);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // No arguments; returns an int.
        case 52: // getMaxRows()
        {
            // No argument bytes follow, so the input is released now.
            call.releaseInputStream();
            // Any exception thrown here propagates out of dispatch.
            int $result_int_1 = server.getMaxRows();
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The int result takes four bytes.
                out.writeInt($result_int_1);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // No arguments; returns a boolean.
        case 53: // getMoreResults()
        {
            // The input is released immediately.
            call.releaseInputStream();
            // The boolean is obtained before the reply is started.
            boolean $result_boolean_1 = server.getMoreResults();
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // One byte carries the result.
                out.writeBoolean($result_boolean_1);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads one int and returns a boolean.
        case 54: // getMoreResults(int)
        {
            int $param_int_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes; the value is forwarded without a range check.
                $param_int_1 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Called after the input is released.
            boolean $result_boolean_2 = server.getMoreResults($param_int_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // A single byte returns the boolean.
                out.writeBoolean($result_boolean_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and returns a java.io.Reader.
        case 55: // getNCharacterStream(int)
        {
            int $param_int_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four bytes, with only an I/O handler.
                $param_int_1 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The Reader reference is passed to the reply without being read here.
            java.io.Reader $result_Reader_2 = server.getNCharacterStream($param_int_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // writeObject receives the Reader itself, so how it reaches the caller depends on
                // the returned object's class.
                out.writeObject($result_Reader_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and returns a java.io.Reader.
        case 56: // getNCharacterStream(String)
        {
            java.lang.String $param_String_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // An object read, so both handlers are present.
                $param_String_1 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Invoked once the input has been released.
            java.io.Reader $result_Reader_2 = server.getNCharacterStream($param_String_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The Reader is written with writeObject.
                out.writeObject($result_Reader_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and returns a java.sql.NClob.
        case 57: // getNClob(int)
        {
            int $param_int_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // A four-byte read.
                $param_int_1 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The NClob reference goes straight to the reply.
            java.sql.NClob $result_NClob_2 = server.getNClob($param_int_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // Serialized according to the returned object's class; null is sent as a null
                // reference.
                out.writeObject($result_NClob_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and returns a java.sql.NClob.
        case 58: // getNClob(String)
        {
            java.lang.String $param_String_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Read through readObject, so ClassNotFoundException is also handled.
                $param_String_1 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Called after the input is released.
            java.sql.NClob $result_NClob_2 = server.getNClob($param_String_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The NClob result is serialized back.
                out.writeObject($result_NClob_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and returns a String.
        case 59: // getNString(int)
        {
            int $param_int_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes; only IOException can occur.
                $param_int_1 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // A null String is allowed and is returned as a null reference.
            java.lang.String $result_String_2 = server.getNString($param_int_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // A String has no primitive writer, so it travels as a serialized object.
                out.writeObject($result_String_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and returns a String.
        case 60: // getNString(String)
        {
            java.lang.String $param_String_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // An object read with both handlers.
                $param_String_1 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Called once the input is released.
            java.lang.String $result_String_2 = server.getNString($param_String_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The String result goes back through writeObject.
                out.writeObject($result_String_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and returns an Object of any class.
        case 61: // getObject(int)
        {
            int $param_int_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes; one handler.
                $param_int_1 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The returned value may be of any class, null included.
            java.lang.Object $result_Object_2 = server.getObject($param_int_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // writeObject serializes whatever comes back, so its class decides what the caller
                // receives.
                out.writeObject($result_Object_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int followed by a serialized Map, and returns an Object.
        case 62: // getObject(int, Map)
        {
            int $param_int_1;
            java.util.Map $param_Map_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The int is read first, as the caller writes it first.
                $param_int_1 = in.readInt();
                // The Map is cast to the raw type, so the types of its keys and values are not
                // checked here; a null Map is passed through unchanged.
                $param_Map_2 = (java.util.Map) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Receives the deserialized Map instance, so whatever the method does to it is not
            // seen by the caller.
            java.lang.Object $result_Object_3 = server.getObject($param_int_1, $param_Map_2);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The result of any class is serialized back.
                out.writeObject($result_Object_3);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and returns an Object.
        case 63: // getObject(String)
        {
            java.lang.String $param_String_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // An object read with both handlers.
                $param_String_1 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Called after the input is released.
            java.lang.Object $result_Object_2 = server.getObject($param_String_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The Object result is written with writeObject.
                out.writeObject($result_Object_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and then a Map, both as objects, and returns an Object.
        case 64: // getObject(String, Map)
        {
            java.lang.String $param_String_1;
            java.util.Map $param_Map_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String comes first in the stream.
                $param_String_1 = (java.lang.String) in.readObject();
                // The raw Map cast checks only that the object is a Map, not the types of its
                // contents.
                $param_Map_2 = (java.util.Map) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The two arguments are passed in their declared order.
            java.lang.Object $result_Object_3 = server.getObject($param_String_1, $param_Map_2);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The result is serialized back whatever its class.
                out.writeObject($result_Object_3);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // No arguments; returns a java.sql.ParameterMetaData.
        case 65: // getParameterMetaData()
        {
            // The input is released straight away.
            call.releaseInputStream();
            // The metadata reference is held only until it is written.
            java.sql.ParameterMetaData $result_ParameterMetaData_1 = server.getParameterMetaData();
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // writeObject serializes the returned object according to its class; null goes
                // back as a null reference.
                out.writeObject($result_ParameterMetaData_1);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // No arguments; returns an int.
        case 66: // getQueryTimeout()
        {
            // Nothing is read from the call.
            call.releaseInputStream();
            // The value is read from the target object only after the input is released.
            int $result_int_1 = server.getQueryTimeout();
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // Four bytes carry the int.
                out.writeInt($result_int_1);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and returns a java.sql.Ref.
        case 67: // getRef(int)
        {
            int $param_int_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // A four-byte read with one handler.
                $param_int_1 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The Ref reference is passed straight to the reply.
            java.sql.Ref $result_Ref_2 = server.getRef($param_int_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // Serialized with writeObject; null is sent as a null reference.
                out.writeObject($result_Ref_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and returns a java.sql.Ref.
        case 68: // getRef(String)
        {
            java.lang.String $param_String_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // An object read, so ClassNotFoundException is also handled.
                $param_String_1 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Called once the input is released.
            java.sql.Ref $result_Ref_2 = server.getRef($param_String_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The Ref result is written as an object.
                out.writeObject($result_Ref_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // No arguments; returns a RemoteResultSet, handled like the two query operations.
        case 69: // getResultSet()
        {
            // No argument bytes follow the call header.
            call.releaseInputStream();
            // The reference may be null, and null is written as a null reference.
            com.zenlatix.jdbcproxy.remote.RemoteResultSet $result_RemoteResultSet_1 = server.getResultSet();
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // Sent with writeObject, so the class of the returned object decides how it
                // travels.
                out.writeObject($result_RemoteResultSet_1);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // No arguments; returns an int.
        case 70: // getResultSetConcurrency()
        {
            // The input is released immediately.
            call.releaseInputStream();
            // Read from the target after the input is released.
            int $result_int_1 = server.getResultSetConcurrency();
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The int result takes four bytes.
                out.writeInt($result_int_1);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // No arguments; returns an int.
        case 71: // getResultSetHoldability()
        {
            // No argument bytes are expected.
            call.releaseInputStream();
            // Any exception leaves dispatch before a reply is started.
            int $result_int_1 = server.getResultSetHoldability();
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // Four bytes return the int.
                out.writeInt($result_int_1);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // No arguments; returns an int.
        case 72: // getResultSetType()
        {
            // The input is released before the getter runs.
            call.releaseInputStream();
            // A plain read of a value from the target.
            int $result_int_1 = server.getResultSetType();
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // Sent as a four-byte int.
                out.writeInt($result_int_1);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and returns a java.sql.RowId.
        case 73: // getRowId(int)
        {
            int $param_int_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes; only IOException is handled.
                $param_int_1 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The RowId reference is passed to the reply unchanged.
            java.sql.RowId $result_RowId_2 = server.getRowId($param_int_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // Serialized according to the returned object's class; null becomes a null
                // reference.
                out.writeObject($result_RowId_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and returns a java.sql.RowId.
        case 74: // getRowId(String)
        {
            java.lang.String $param_String_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // An object read with both handlers.
                $param_String_1 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Called after the input is released.
            java.sql.RowId $result_RowId_2 = server.getRowId($param_String_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The RowId is written with writeObject.
                out.writeObject($result_RowId_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and returns a java.sql.SQLXML.
        case 75: // getSQLXML(int)
        {
            int $param_int_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // A four-byte read.
                $param_int_1 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The SQLXML reference goes straight to the reply.
            java.sql.SQLXML $result_SQLXML_2 = server.getSQLXML($param_int_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // writeObject serializes the returned object according to its class.
                out.writeObject($result_SQLXML_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and returns a java.sql.SQLXML.
        case 76: // getSQLXML(String)
        {
            java.lang.String $param_String_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Read through readObject, so both handlers are present.
                $param_String_1 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Invoked once the input is released.
            java.sql.SQLXML $result_SQLXML_2 = server.getSQLXML($param_String_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The SQLXML result goes back as a serialized object.
                out.writeObject($result_SQLXML_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and returns a primitive short.
        case 77: // getShort(int)
        {
            int $param_int_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes; no class loading.
                $param_int_1 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // A primitive result, so no null case.
            short $result_short_2 = server.getShort($param_int_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // writeShort sends exactly two bytes, so for example 300 travels as 0x01 0x2C.
                out.writeShort($result_short_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and returns a primitive short.
        case 78: // getShort(String)
        {
            java.lang.String $param_String_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // An object read with both handlers.
                $param_String_1 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Called after the input is released.
            short $result_short_2 = server.getShort($param_String_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // Two bytes carry the short.
                out.writeShort($result_short_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and returns a String.
        case 79: // getString(int)
        {
            int $param_int_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // A four-byte read with a single handler.
                $param_int_1 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // A null result is allowed.
            java.lang.String $result_String_2 = server.getString($param_int_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The String is serialized as an object; a null goes back as a null reference.
                out.writeObject($result_String_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and returns a String.
        case 80: // getString(String)
        {
            java.lang.String $param_String_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Read through readObject, so ClassNotFoundException is also handled.
                $param_String_1 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Invoked once the input is released.
            java.lang.String $result_String_2 = server.getString($param_String_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The String result is written with writeObject.
                out.writeObject($result_String_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and returns a java.sql.Time.
        case 81: // getTime(int)
        {
            int $param_int_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes; only IOException applies.
                $param_int_1 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // A null Time is sent back as a null reference.
            java.sql.Time $result_Time_2 = server.getTime($param_int_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The Time is serialized, so the caller rebuilds a java.sql.Time.
                out.writeObject($result_Time_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and then a Calendar, and returns a java.sql.Time.
        case 82: // getTime(int, Calendar)
        {
            int $param_int_1;
            java.util.Calendar $param_Calendar_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The int is first because the caller writes it first.
                $param_int_1 = in.readInt();
                // The Calendar follows as an object; null passes through unchanged.
                $param_Calendar_2 = (java.util.Calendar) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The deserialized Calendar is a separate instance from the caller's Calendar.
            java.sql.Time $result_Time_3 = server.getTime($param_int_1, $param_Calendar_2);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The Time result is serialized back.
                out.writeObject($result_Time_3);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and returns a java.sql.Time.
        case 83: // getTime(String)
        {
            java.lang.String $param_String_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // An object read with both handlers.
                $param_String_1 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Called after the input is released.
            java.sql.Time $result_Time_2 = server.getTime($param_String_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The Time is written as an object.
                out.writeObject($result_Time_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and then a Calendar, both as objects, and returns a Time.
        case 84: // getTime(String, Calendar)
        {
            java.lang.String $param_String_1;
            java.util.Calendar $param_Calendar_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String precedes the Calendar in the stream.
                $param_String_1 = (java.lang.String) in.readObject();
                // The second object read; a failure at either read is wrapped the same way.
                $param_Calendar_2 = (java.util.Calendar) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Both arguments are passed in their declared order.
            java.sql.Time $result_Time_3 = server.getTime($param_String_1, $param_Calendar_2);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The Time result goes back through writeObject.
                out.writeObject($result_Time_3);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and returns a java.sql.Timestamp.
        case 85: // getTimestamp(int)
        {
            int $param_int_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes; one handler.
                $param_int_1 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // A null Timestamp is allowed.
            java.sql.Timestamp $result_Timestamp_2 = server.getTimestamp($param_int_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The Timestamp is serialized as an object, so the caller rebuilds a
                // java.sql.Timestamp.
                out.writeObject($result_Timestamp_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and then a Calendar, and returns a java.sql.Timestamp.
        case 86: // getTimestamp(int, Calendar)
        {
            int $param_int_1;
            java.util.Calendar $param_Calendar_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Read first to match the caller's parameter order.
                $param_int_1 = in.readInt();
                // The Calendar object follows the four int bytes.
                $param_Calendar_2 = (java.util.Calendar) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The deserialized Calendar is passed along, and whatever the method does to it is not
            // seen by the caller.
            java.sql.Timestamp $result_Timestamp_3 = server.getTimestamp($param_int_1, $param_Calendar_2);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The Timestamp is written with writeObject.
                out.writeObject($result_Timestamp_3);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and returns a java.sql.Timestamp.
        case 87: // getTimestamp(String)
        {
            java.lang.String $param_String_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // An object read, so both handlers apply.
                $param_String_1 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Invoked once the input is released.
            java.sql.Timestamp $result_Timestamp_2 = server.getTimestamp($param_String_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The Timestamp result is serialized back.
                out.writeObject($result_Timestamp_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and then a Calendar, and returns a Timestamp.
        case 88: // getTimestamp(String, Calendar)
        {
            java.lang.String $param_String_1;
            java.util.Calendar $param_Calendar_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String is the first object in the stream.
                $param_String_1 = (java.lang.String) in.readObject();
                // The Calendar is the second object; null passes through unchanged.
                $param_Calendar_2 = (java.util.Calendar) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Both deserialized values are handed over in their declared order.
            java.sql.Timestamp $result_Timestamp_3 = server.getTimestamp($param_String_1, $param_Calendar_2);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The Timestamp goes back as a serialized object.
                out.writeObject($result_Timestamp_3);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and returns a java.net.URL.
        case 89: // getURL(int)
        {
            int $param_int_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // A four-byte read with one handler.
                $param_int_1 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // A null URL is sent back as a null reference.
            java.net.URL $result_URL_2 = server.getURL($param_int_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The URL is serialized, so the caller rebuilds an equivalent java.net.URL.
                out.writeObject($result_URL_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and returns a java.net.URL.
        case 90: // getURL(String)
        {
            java.lang.String $param_String_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Read through readObject, so both handlers are present.
                $param_String_1 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Called after the input is released.
            java.net.URL $result_URL_2 = server.getURL($param_String_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The URL result is written with writeObject.
                out.writeObject($result_URL_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // No arguments; returns an int.
        case 91: // getUpdateCount()
        {
            // Nothing is read from the call.
            call.releaseInputStream();
            // The count is read from the target after the input is released.
            int $result_int_1 = server.getUpdateCount();
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The int, including a negative value, travels as four bytes unchanged.
                out.writeInt($result_int_1);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // No arguments; returns a java.sql.SQLWarning.
        case 92: // getWarnings()
        {
            // The input is released straight away.
            call.releaseInputStream();
            // A null result is allowed and is sent as a null reference.
            java.sql.SQLWarning $result_SQLWarning_1 = server.getWarnings();
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The warning is serialized as an object, so the caller receives the deserialized
                // warning object.
                out.writeObject($result_SQLWarning_1);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // No arguments; returns a boolean.
        case 93: // isClosed()
        {
            // No argument bytes follow.
            call.releaseInputStream();
            // The state is read from the target after the input is released.
            boolean $result_boolean_1 = server.isClosed();
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // One byte carries the boolean.
                out.writeBoolean($result_boolean_1);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // No arguments; returns a boolean.
        case 94: // isPoolable()
        {
            // The input is released immediately.
            call.releaseInputStream();
            // Any exception propagates out of dispatch.
            boolean $result_boolean_1 = server.isPoolable();
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The boolean result is a single byte.
                out.writeBoolean($result_boolean_1);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a Class object and returns a boolean.
        case 95: // isWrapperFor(Class)
        {
            java.lang.Class $param_Class_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // A Class arrives through readObject; ClassNotFoundException is raised when the
                // named class cannot be resolved locally, and is wrapped like the I/O failures.
                $param_Class_1 = (java.lang.Class) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Receives the resolved Class, or null if the caller sent null.
            boolean $result_boolean_2 = server.isWrapperFor($param_Class_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // One byte carries the answer.
                out.writeBoolean($result_boolean_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads two raw ints and returns nothing.
        case 96: // registerOutParameter(int, int)
        {
            int $param_int_1;
            int $param_int_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The first int comes first; both are four-byte values, so the argument block is
                // eight bytes long.
                $param_int_1 = in.readInt();
                // Only readInt is used in this try body, so a single IOException handler is
                // enough.
                $param_int_2 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Both ints are forwarded in the order they were read, without a range check.
            server.registerOutParameter($param_int_1, $param_int_2);
            try {
                // An empty normal-return reply acknowledges the void call.
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads three raw ints, twelve bytes in all, and returns nothing.
        case 97: // registerOutParameter(int, int, int)
        {
            int $param_int_1;
            int $param_int_2;
            int $param_int_3;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The first of three consecutive four-byte reads.
                $param_int_1 = in.readInt();
                // The second int follows immediately after the first.
                $param_int_2 = in.readInt();
                // The third int completes the argument block; a stream shorter than twelve bytes
                // fails here with an IOException.
                $param_int_3 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The ints are passed in read order, so swapping the reads would swap the meaning of
            // the arguments.
            server.registerOutParameter($param_int_1, $param_int_2, $param_int_3);
            try {
                // A void method, so the reply is only the normal-return marker.
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads two raw ints followed by a serialized String, and returns nothing.
        case 98: // registerOutParameter(int, int, String)
        {
            int $param_int_1;
            int $param_int_2;
            java.lang.String $param_String_3;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The two ints come before the String, matching the parameter order.
                $param_int_1 = in.readInt();
                // The second int is read right after the first.
                $param_int_2 = in.readInt();
                // The String is the only object in this call, and it accounts for the
                // ClassNotFoundException handler.
                $param_String_3 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The three values are forwarded in declared order.
            server.registerOutParameter($param_int_1, $param_int_2, $param_String_3);
            try {
                // An empty normal-return reply.
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and then a raw int, and returns nothing.
        case 99: // registerOutParameter(String, int)
        {
            java.lang.String $param_String_1;
            int $param_int_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String object comes first.
                $param_String_1 = (java.lang.String) in.readObject();
                // Four raw bytes follow the String object.
                $param_int_2 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Both values are passed in declared order.
            server.registerOutParameter($param_String_1, $param_int_2);
            try {
                // The void result produces an empty success reply.
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and then two raw ints.
        case 100: // registerOutParameter(String, int, int)
        {
            java.lang.String $param_String_1;
            int $param_int_2;
            int $param_int_3;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String is the first item on the wire.
                $param_String_1 = (java.lang.String) in.readObject();
                // The first int follows the String object.
                $param_int_2 = in.readInt();
                // The second int completes the arguments.
                $param_int_3 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The arguments are forwarded in read order; the reply is empty because the method is
            // void.
            server.registerOutParameter($param_String_1, $param_int_2, $param_int_3);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String, a raw int and a second String, in that order.
        case 101: // registerOutParameter(String, int, String)
        {
            java.lang.String $param_String_1;
            int $param_int_2;
            java.lang.String $param_String_3;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The first object read.
                $param_String_1 = (java.lang.String) in.readObject();
                // The int sits between the two String objects in the stream.
                $param_int_2 = in.readInt();
                // The last String; null is allowed and is passed on as sent.
                $param_String_3 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The three values are forwarded in declared order, then an empty normal reply
            // follows.
            server.registerOutParameter($param_String_1, $param_int_2, $param_String_3);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and a serialized java.sql.Array, and returns nothing.
        case 102: // setArray(int, Array)
        {
            int $param_int_1;
            java.sql.Array $param_Array_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The parameter index, or whatever the int means to the method, comes first as
                // four raw bytes.
                $param_int_1 = in.readInt();
                // The Array must arrive as a serialized object; one that fails the cast throws an
                // unwrapped ClassCastException.
                $param_Array_2 = (java.sql.Array) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Receives the deserialized Array instance.
            server.setArray($param_int_1, $param_Array_2);
            try {
                // An empty success reply.
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and a serialized InputStream.
        case 103: // setAsciiStream(int, InputStream)
        {
            int $param_int_1;
            java.io.InputStream $param_InputStream_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes precede the stream object.
                $param_int_1 = in.readInt();
                // The InputStream is obtained through readObject, so it must arrive as a
                // serialized object; what it yields when read depends on its class.
                $param_InputStream_2 = (java.io.InputStream) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The method receives the deserialized InputStream, not a live connection to the
            // caller.
            server.setAsciiStream($param_int_1, $param_InputStream_2);
            try {
                // The reply is empty once the method returns normally.
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int, a serialized InputStream and a long, in that order.
        case 104: // setAsciiStream(int, InputStream, long)
        {
            int $param_int_1;
            java.io.InputStream $param_InputStream_2;
            long $param_long_3;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The int comes first.
                $param_int_1 = in.readInt();
                // The stream object sits between the two primitives.
                $param_InputStream_2 = (java.io.InputStream) in.readObject();
                // The long is read as eight raw bytes after the object.
                $param_long_3 = in.readLong();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The three values are forwarded in declared order; the long is not checked against
            // anything.
            server.setAsciiStream($param_int_1, $param_InputStream_2, $param_long_3);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and a byte array; the method name matches an InputStream overload, but the
        // data comes as a plain array.
        case 105: // setAsciiStream(int, byte[])
        {
            int $param_int_1;
            byte[] $param_arrayOfByte_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes first.
                $param_int_1 = in.readInt();
                // The byte array is one serialized object; an empty array and a null array are
                // passed on as sent.
                $param_arrayOfByte_2 = (byte[]) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Receives the whole array in one piece.
            server.setAsciiStream($param_int_1, $param_arrayOfByte_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and a serialized InputStream.
        case 106: // setAsciiStream(String, InputStream)
        {
            java.lang.String $param_String_1;
            java.io.InputStream $param_InputStream_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String object comes first.
                $param_String_1 = (java.lang.String) in.readObject();
                // The InputStream is the second object; a null is passed through unchanged.
                $param_InputStream_2 = (java.io.InputStream) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Both values go to the method in declared order.
            server.setAsciiStream($param_String_1, $param_InputStream_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String, an InputStream and a raw int.
        case 107: // setAsciiStream(String, InputStream, int)
        {
            java.lang.String $param_String_1;
            java.io.InputStream $param_InputStream_2;
            int $param_int_3;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The first object.
                $param_String_1 = (java.lang.String) in.readObject();
                // The second object.
                $param_InputStream_2 = (java.io.InputStream) in.readObject();
                // Four raw bytes complete the arguments; the int variant is dispatched separately
                // from the long variant below.
                $param_int_3 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setAsciiStream($param_String_1, $param_InputStream_2, $param_int_3);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String, an InputStream and a raw long.
        case 108: // setAsciiStream(String, InputStream, long)
        {
            java.lang.String $param_String_1;
            java.io.InputStream $param_InputStream_2;
            long $param_long_3;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String object comes first.
                $param_String_1 = (java.lang.String) in.readObject();
                // The stream object follows.
                $param_InputStream_2 = (java.io.InputStream) in.readObject();
                // Eight raw bytes; this differs from the int variant above only in the width of
                // this read.
                $param_long_3 = in.readLong();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The values are passed in declared order, then an empty normal reply is sent.
            server.setAsciiStream($param_String_1, $param_InputStream_2, $param_long_3);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and a serialized BigDecimal.
        case 109: // setBigDecimal(int, BigDecimal)
        {
            int $param_int_1;
            java.math.BigDecimal $param_BigDecimal_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes first.
                $param_int_1 = in.readInt();
                // The BigDecimal keeps its value and scale through serialization; null is passed
                // on as sent.
                $param_BigDecimal_2 = (java.math.BigDecimal) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Receives the deserialized BigDecimal.
            server.setBigDecimal($param_int_1, $param_BigDecimal_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and a BigDecimal, both as objects.
        case 110: // setBigDecimal(String, BigDecimal)
        {
            java.lang.String $param_String_1;
            java.math.BigDecimal $param_BigDecimal_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The first object read.
                $param_String_1 = (java.lang.String) in.readObject();
                // The second object read.
                $param_BigDecimal_2 = (java.math.BigDecimal) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Both are forwarded in declared order.
            server.setBigDecimal($param_String_1, $param_BigDecimal_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and a serialized InputStream.
        case 111: // setBinaryStream(int, InputStream)
        {
            int $param_int_1;
            java.io.InputStream $param_InputStream_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes precede the object.
                $param_int_1 = in.readInt();
                // The stream arrives as a deserialized object, so what it yields when read is
                // decided by its class.
                $param_InputStream_2 = (java.io.InputStream) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setBinaryStream($param_int_1, $param_InputStream_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int, an InputStream and a long.
        case 112: // setBinaryStream(int, InputStream, long)
        {
            int $param_int_1;
            java.io.InputStream $param_InputStream_2;
            long $param_long_3;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The int is first.
                $param_int_1 = in.readInt();
                // The object sits in the middle.
                $param_InputStream_2 = (java.io.InputStream) in.readObject();
                // The long takes eight raw bytes at the end.
                $param_long_3 = in.readLong();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The three values are forwarded in read order.
            server.setBinaryStream($param_int_1, $param_InputStream_2, $param_long_3);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and a byte array.
        case 113: // setBinaryStream(int, byte[])
        {
            int $param_int_1;
            byte[] $param_arrayOfByte_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes.
                $param_int_1 = in.readInt();
                // The whole byte array is deserialized as a single object.
                $param_arrayOfByte_2 = (byte[]) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The array is handed over whole.
            server.setBinaryStream($param_int_1, $param_arrayOfByte_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and an InputStream, both as objects.
        case 114: // setBinaryStream(String, InputStream)
        {
            java.lang.String $param_String_1;
            java.io.InputStream $param_InputStream_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String comes first.
                $param_String_1 = (java.lang.String) in.readObject();
                // The InputStream follows.
                $param_InputStream_2 = (java.io.InputStream) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setBinaryStream($param_String_1, $param_InputStream_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String, an InputStream and a raw int.
        case 115: // setBinaryStream(String, InputStream, int)
        {
            java.lang.String $param_String_1;
            java.io.InputStream $param_InputStream_2;
            int $param_int_3;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The first object.
                $param_String_1 = (java.lang.String) in.readObject();
                // The second object.
                $param_InputStream_2 = (java.io.InputStream) in.readObject();
                // Four raw bytes; the long variant is a separate operation.
                $param_int_3 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The values are forwarded in read order.
            server.setBinaryStream($param_String_1, $param_InputStream_2, $param_int_3);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String, an InputStream and a raw long.
        case 116: // setBinaryStream(String, InputStream, long)
        {
            java.lang.String $param_String_1;
            java.io.InputStream $param_InputStream_2;
            long $param_long_3;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String object.
                $param_String_1 = (java.lang.String) in.readObject();
                // The stream object.
                $param_InputStream_2 = (java.io.InputStream) in.readObject();
                // Eight raw bytes end the arguments.
                $param_long_3 = in.readLong();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order; the reply is empty.
            server.setBinaryStream($param_String_1, $param_InputStream_2, $param_long_3);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and an InputStream.
        case 117: // setBlob(int, InputStream)
        {
            int $param_int_1;
            java.io.InputStream $param_InputStream_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes first.
                $param_int_1 = in.readInt();
                // The stream arrives as a serialized object; null passes through.
                $param_InputStream_2 = (java.io.InputStream) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setBlob($param_int_1, $param_InputStream_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int, an InputStream and a long.
        case 118: // setBlob(int, InputStream, long)
        {
            int $param_int_1;
            java.io.InputStream $param_InputStream_2;
            long $param_long_3;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The int.
                $param_int_1 = in.readInt();
                // The stream object.
                $param_InputStream_2 = (java.io.InputStream) in.readObject();
                // The eight-byte long.
                $param_long_3 = in.readLong();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The three values go to the method in read order.
            server.setBlob($param_int_1, $param_InputStream_2, $param_long_3);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and a serialized java.sql.Blob.
        case 119: // setBlob(int, Blob)
        {
            int $param_int_1;
            java.sql.Blob $param_Blob_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes first.
                $param_int_1 = in.readInt();
                // The Blob must arrive as a serialized object; whether it is a copy or a reference
                // depends on its class.
                $param_Blob_2 = (java.sql.Blob) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Receives the deserialized Blob.
            server.setBlob($param_int_1, $param_Blob_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and an InputStream.
        case 120: // setBlob(String, InputStream)
        {
            java.lang.String $param_String_1;
            java.io.InputStream $param_InputStream_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String object comes first.
                $param_String_1 = (java.lang.String) in.readObject();
                // The stream object follows.
                $param_InputStream_2 = (java.io.InputStream) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setBlob($param_String_1, $param_InputStream_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String, an InputStream and a long.
        case 121: // setBlob(String, InputStream, long)
        {
            java.lang.String $param_String_1;
            java.io.InputStream $param_InputStream_2;
            long $param_long_3;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String.
                $param_String_1 = (java.lang.String) in.readObject();
                // The InputStream.
                $param_InputStream_2 = (java.io.InputStream) in.readObject();
                // Eight raw bytes end the arguments.
                $param_long_3 = in.readLong();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in read order.
            server.setBlob($param_String_1, $param_InputStream_2, $param_long_3);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and a Blob, both as objects.
        case 122: // setBlob(String, Blob)
        {
            java.lang.String $param_String_1;
            java.sql.Blob $param_Blob_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The first object read.
                $param_String_1 = (java.lang.String) in.readObject();
                // The Blob object follows.
                $param_Blob_2 = (java.sql.Blob) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setBlob($param_String_1, $param_Blob_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a raw int and a raw boolean, five bytes in all, so no ClassNotFoundException
        // handler is needed.
        case 123: // setBoolean(int, boolean)
        {
            int $param_int_1;
            boolean $param_boolean_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four bytes for the int.
                $param_int_1 = in.readInt();
                // One byte for the boolean; a nonzero byte reads as true.
                $param_boolean_2 = in.readBoolean();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Both primitives are forwarded in declared order.
            server.setBoolean($param_int_1, $param_boolean_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and then a raw boolean.
        case 124: // setBoolean(String, boolean)
        {
            java.lang.String $param_String_1;
            boolean $param_boolean_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String object comes first.
                $param_String_1 = (java.lang.String) in.readObject();
                // A single byte follows the object.
                $param_boolean_2 = in.readBoolean();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setBoolean($param_String_1, $param_boolean_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a raw int and a raw byte, five bytes in all.
        case 125: // setByte(int, byte)
        {
            int $param_int_1;
            byte $param_byte_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four bytes for the int.
                $param_int_1 = in.readInt();
                // One signed byte, so values range from -128 to 127.
                $param_byte_2 = in.readByte();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Both primitives are forwarded as read.
            server.setByte($param_int_1, $param_byte_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and then a raw byte.
        case 126: // setByte(String, byte)
        {
            java.lang.String $param_String_1;
            byte $param_byte_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String object.
                $param_String_1 = (java.lang.String) in.readObject();
                // One byte after the object.
                $param_byte_2 = in.readByte();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setByte($param_String_1, $param_byte_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and a byte array.
        case 127: // setBytes(int, byte[])
        {
            int $param_int_1;
            byte[] $param_arrayOfByte_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes.
                $param_int_1 = in.readInt();
                // The array is deserialized in one piece; null and empty arrays are passed on as
                // sent.
                $param_arrayOfByte_2 = (byte[]) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setBytes($param_int_1, $param_arrayOfByte_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and a byte array, both as objects.
        case 128: // setBytes(String, byte[])
        {
            java.lang.String $param_String_1;
            byte[] $param_arrayOfByte_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The first object.
                $param_String_1 = (java.lang.String) in.readObject();
                // The second object.
                $param_arrayOfByte_2 = (byte[]) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setBytes($param_String_1, $param_arrayOfByte_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and a serialized Reader.
        case 129: // setCharacterStream(int, Reader)
        {
            int $param_int_1;
            java.io.Reader $param_Reader_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes first.
                $param_int_1 = in.readInt();
                // The Reader is deserialized, so the characters it yields depend on its class.
                $param_Reader_2 = (java.io.Reader) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setCharacterStream($param_int_1, $param_Reader_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int, a Reader and a long.
        case 130: // setCharacterStream(int, Reader, long)
        {
            int $param_int_1;
            java.io.Reader $param_Reader_2;
            long $param_long_3;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The int.
                $param_int_1 = in.readInt();
                // The Reader object.
                $param_Reader_2 = (java.io.Reader) in.readObject();
                // The eight-byte long.
                $param_long_3 = in.readLong();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in read order.
            server.setCharacterStream($param_int_1, $param_Reader_2, $param_long_3);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and a char array; the name matches the Reader overloads, but the characters
        // arrive as a plain array.
        case 131: // setCharacterStream(int, char[])
        {
            int $param_int_1;
            char[] $param_arrayOfChar_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes.
                $param_int_1 = in.readInt();
                // The char array is one serialized object; null and empty arrays pass through.
                $param_arrayOfChar_2 = (char[]) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The whole array is handed over.
            server.setCharacterStream($param_int_1, $param_arrayOfChar_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and a Reader.
        case 132: // setCharacterStream(String, Reader)
        {
            java.lang.String $param_String_1;
            java.io.Reader $param_Reader_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String object.
                $param_String_1 = (java.lang.String) in.readObject();
                // The Reader object.
                $param_Reader_2 = (java.io.Reader) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setCharacterStream($param_String_1, $param_Reader_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String, a Reader and a raw int.
        case 133: // setCharacterStream(String, Reader, int)
        {
            java.lang.String $param_String_1;
            java.io.Reader $param_Reader_2;
            int $param_int_3;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The first object.
                $param_String_1 = (java.lang.String) in.readObject();
                // The second object.
                $param_Reader_2 = (java.io.Reader) in.readObject();
                // Four raw bytes; the long variant is a separate operation.
                $param_int_3 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in read order.
            server.setCharacterStream($param_String_1, $param_Reader_2, $param_int_3);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String, a Reader and a raw long.
        case 134: // setCharacterStream(String, Reader, long)
        {
            java.lang.String $param_String_1;
            java.io.Reader $param_Reader_2;
            long $param_long_3;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String.
                $param_String_1 = (java.lang.String) in.readObject();
                // The Reader.
                $param_Reader_2 = (java.io.Reader) in.readObject();
                // Eight raw bytes end the arguments.
                $param_long_3 = in.readLong();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setCharacterStream($param_String_1, $param_Reader_2, $param_long_3);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and a Reader.
        case 135: // setClob(int, Reader)
        {
            int $param_int_1;
            java.io.Reader $param_Reader_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes.
                $param_int_1 = in.readInt();
                // The Reader object.
                $param_Reader_2 = (java.io.Reader) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setClob($param_int_1, $param_Reader_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int, a Reader and a long.
        case 136: // setClob(int, Reader, long)
        {
            int $param_int_1;
            java.io.Reader $param_Reader_2;
            long $param_long_3;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The int.
                $param_int_1 = in.readInt();
                // The Reader object.
                $param_Reader_2 = (java.io.Reader) in.readObject();
                // The eight-byte long.
                $param_long_3 = in.readLong();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in read order.
            server.setClob($param_int_1, $param_Reader_2, $param_long_3);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and a serialized java.sql.Clob.
        case 137: // setClob(int, Clob)
        {
            int $param_int_1;
            java.sql.Clob $param_Clob_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes first.
                $param_int_1 = in.readInt();
                // The Clob must arrive as a serialized object; a mismatched type fails the cast
                // unwrapped.
                $param_Clob_2 = (java.sql.Clob) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Receives the deserialized Clob.
            server.setClob($param_int_1, $param_Clob_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and a Reader.
        case 138: // setClob(String, Reader)
        {
            java.lang.String $param_String_1;
            java.io.Reader $param_Reader_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String object.
                $param_String_1 = (java.lang.String) in.readObject();
                // The Reader object.
                $param_Reader_2 = (java.io.Reader) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setClob($param_String_1, $param_Reader_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String, a Reader and a long.
        case 139: // setClob(String, Reader, long)
        {
            java.lang.String $param_String_1;
            java.io.Reader $param_Reader_2;
            long $param_long_3;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String.
                $param_String_1 = (java.lang.String) in.readObject();
                // The Reader.
                $param_Reader_2 = (java.io.Reader) in.readObject();
                // Eight raw bytes.
                $param_long_3 = in.readLong();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in read order.
            server.setClob($param_String_1, $param_Reader_2, $param_long_3);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and a Clob, both as objects.
        case 140: // setClob(String, Clob)
        {
            java.lang.String $param_String_1;
            java.sql.Clob $param_Clob_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The first object.
                $param_String_1 = (java.lang.String) in.readObject();
                // The Clob object.
                $param_Clob_2 = (java.sql.Clob) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setClob($param_String_1, $param_Clob_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a single String and returns nothing.
        case 141: // setCursorName(String)
        {
            java.lang.String $param_String_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The only argument is a serialized String; null passes through unchanged.
                $param_String_1 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // An empty normal reply follows a normal return.
            server.setCursorName($param_String_1);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and a serialized java.sql.Date.
        case 142: // setDate(int, Date)
        {
            int $param_int_1;
            java.sql.Date $param_Date_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes.
                $param_int_1 = in.readInt();
                // The Date is deserialized, so the method receives a separate instance from the
                // caller's.
                $param_Date_2 = (java.sql.Date) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setDate($param_int_1, $param_Date_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int, a Date and a Calendar.
        case 143: // setDate(int, Date, Calendar)
        {
            int $param_int_1;
            java.sql.Date $param_Date_2;
            java.util.Calendar $param_Calendar_3;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The int first.
                $param_int_1 = in.readInt();
                // The Date object.
                $param_Date_2 = (java.sql.Date) in.readObject();
                // The Calendar object last; null passes through.
                $param_Calendar_3 = (java.util.Calendar) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in read order.
            server.setDate($param_int_1, $param_Date_2, $param_Calendar_3);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and a Date.
        case 144: // setDate(String, Date)
        {
            java.lang.String $param_String_1;
            java.sql.Date $param_Date_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String object.
                $param_String_1 = (java.lang.String) in.readObject();
                // The Date object.
                $param_Date_2 = (java.sql.Date) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setDate($param_String_1, $param_Date_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String, a Date and a Calendar, all as objects.
        case 145: // setDate(String, Date, Calendar)
        {
            java.lang.String $param_String_1;
            java.sql.Date $param_Date_2;
            java.util.Calendar $param_Calendar_3;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The first object.
                $param_String_1 = (java.lang.String) in.readObject();
                // The second object.
                $param_Date_2 = (java.sql.Date) in.readObject();
                // The third object; a failure at any of the three reads is wrapped the same way.
                $param_Calendar_3 = (java.util.Calendar) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in read order.
            server.setDate($param_String_1, $param_Date_2, $param_Calendar_3);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a raw int and a raw double, twelve bytes in all.
        case 146: // setDouble(int, double)
        {
            int $param_int_1;
            double $param_double_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four bytes for the int.
                $param_int_1 = in.readInt();
                // Eight bytes for the double; NaN and the infinities are kept.
                $param_double_2 = in.readDouble();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Both primitives are forwarded as read.
            server.setDouble($param_int_1, $param_double_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and then a raw double.
        case 147: // setDouble(String, double)
        {
            java.lang.String $param_String_1;
            double $param_double_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String object.
                $param_String_1 = (java.lang.String) in.readObject();
                // Eight raw bytes follow.
                $param_double_2 = in.readDouble();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setDouble($param_String_1, $param_double_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a single raw boolean, so the argument block is one byte long.
        case 148: // setEscapeProcessing(boolean)
        {
            boolean $param_boolean_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Any nonzero byte reads as true.
                $param_boolean_1 = in.readBoolean();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // An empty normal reply follows.
            server.setEscapeProcessing($param_boolean_1);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a single raw int.
        case 149: // setFetchDirection(int)
        {
            int $param_int_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four bytes, forwarded without a range check.
                $param_int_1 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // An empty normal reply follows a normal return.
            server.setFetchDirection($param_int_1);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a single raw int.
        case 150: // setFetchSize(int)
        {
            int $param_int_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four bytes; zero and negative values are forwarded as sent.
                $param_int_1 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Any rejection is up to the method, and an exception thrown by it propagates from
            // dispatch.
            server.setFetchSize($param_int_1);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a raw int and a raw float, eight bytes in all.
        case 151: // setFloat(int, float)
        {
            int $param_int_1;
            float $param_float_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four bytes for the int.
                $param_int_1 = in.readInt();
                // Four bytes for the float.
                $param_float_2 = in.readFloat();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded as read.
            server.setFloat($param_int_1, $param_float_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and a raw float.
        case 152: // setFloat(String, float)
        {
            java.lang.String $param_String_1;
            float $param_float_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String object.
                $param_String_1 = (java.lang.String) in.readObject();
                // Four raw bytes follow.
                $param_float_2 = in.readFloat();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setFloat($param_String_1, $param_float_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads two raw ints, eight bytes in all.
        case 153: // setInt(int, int)
        {
            int $param_int_1;
            int $param_int_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The first int.
                $param_int_1 = in.readInt();
                // The second int; swapping these reads would swap the arguments.
                $param_int_2 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in read order.
            server.setInt($param_int_1, $param_int_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and a raw int.
        case 154: // setInt(String, int)
        {
            java.lang.String $param_String_1;
            int $param_int_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String object.
                $param_String_1 = (java.lang.String) in.readObject();
                // Four raw bytes.
                $param_int_2 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setInt($param_String_1, $param_int_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a raw int and a raw long, twelve bytes in all.
        case 155: // setLong(int, long)
        {
            int $param_int_1;
            long $param_long_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four bytes.
                $param_int_1 = in.readInt();
                // Eight bytes covering the full 64-bit range.
                $param_long_2 = in.readLong();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded as read.
            server.setLong($param_int_1, $param_long_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and a raw long.
        case 156: // setLong(String, long)
        {
            java.lang.String $param_String_1;
            long $param_long_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String object.
                $param_String_1 = (java.lang.String) in.readObject();
                // Eight raw bytes.
                $param_long_2 = in.readLong();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setLong($param_String_1, $param_long_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a single raw int.
        case 157: // setMaxFieldSize(int)
        {
            int $param_int_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four bytes, forwarded without a check.
                $param_int_1 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // An empty normal reply follows.
            server.setMaxFieldSize($param_int_1);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a single raw int.
        case 158: // setMaxRows(int)
        {
            int $param_int_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four bytes; zero is forwarded like any other value.
                $param_int_1 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // An empty normal reply follows a normal return.
            server.setMaxRows($param_int_1);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and a Reader.
        case 159: // setNCharacterStream(int, Reader)
        {
            int $param_int_1;
            java.io.Reader $param_Reader_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes.
                $param_int_1 = in.readInt();
                // The Reader object.
                $param_Reader_2 = (java.io.Reader) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setNCharacterStream($param_int_1, $param_Reader_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int, a Reader and a long.
        case 160: // setNCharacterStream(int, Reader, long)
        {
            int $param_int_1;
            java.io.Reader $param_Reader_2;
            long $param_long_3;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The int.
                $param_int_1 = in.readInt();
                // The Reader.
                $param_Reader_2 = (java.io.Reader) in.readObject();
                // The eight-byte long.
                $param_long_3 = in.readLong();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in read order.
            server.setNCharacterStream($param_int_1, $param_Reader_2, $param_long_3);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and a Reader.
        case 161: // setNCharacterStream(String, Reader)
        {
            java.lang.String $param_String_1;
            java.io.Reader $param_Reader_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String object.
                $param_String_1 = (java.lang.String) in.readObject();
                // The Reader object.
                $param_Reader_2 = (java.io.Reader) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setNCharacterStream($param_String_1, $param_Reader_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String, a Reader and a long.
        case 162: // setNCharacterStream(String, Reader, long)
        {
            java.lang.String $param_String_1;
            java.io.Reader $param_Reader_2;
            long $param_long_3;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String.
                $param_String_1 = (java.lang.String) in.readObject();
                // The Reader.
                $param_Reader_2 = (java.io.Reader) in.readObject();
                // Eight raw bytes.
                $param_long_3 = in.readLong();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in read order.
            server.setNCharacterStream($param_String_1, $param_Reader_2, $param_long_3);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and a Reader.
        case 163: // setNClob(int, Reader)
        {
            int $param_int_1;
            java.io.Reader $param_Reader_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes.
                $param_int_1 = in.readInt();
                // The Reader object.
                $param_Reader_2 = (java.io.Reader) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setNClob($param_int_1, $param_Reader_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int, a Reader and a long.
        case 164: // setNClob(int, Reader, long)
        {
            int $param_int_1;
            java.io.Reader $param_Reader_2;
            long $param_long_3;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The int.
                $param_int_1 = in.readInt();
                // The Reader.
                $param_Reader_2 = (java.io.Reader) in.readObject();
                // The long.
                $param_long_3 = in.readLong();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in read order.
            server.setNClob($param_int_1, $param_Reader_2, $param_long_3);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and a serialized java.sql.NClob.
        case 165: // setNClob(int, NClob)
        {
            int $param_int_1;
            java.sql.NClob $param_NClob_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes.
                $param_int_1 = in.readInt();
                // The NClob must arrive as a serialized object.
                $param_NClob_2 = (java.sql.NClob) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setNClob($param_int_1, $param_NClob_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and a Reader.
        case 166: // setNClob(String, Reader)
        {
            java.lang.String $param_String_1;
            java.io.Reader $param_Reader_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String object.
                $param_String_1 = (java.lang.String) in.readObject();
                // The Reader object.
                $param_Reader_2 = (java.io.Reader) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setNClob($param_String_1, $param_Reader_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String, a Reader and a long.
        case 167: // setNClob(String, Reader, long)
        {
            java.lang.String $param_String_1;
            java.io.Reader $param_Reader_2;
            long $param_long_3;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String.
                $param_String_1 = (java.lang.String) in.readObject();
                // The Reader.
                $param_Reader_2 = (java.io.Reader) in.readObject();
                // Eight raw bytes.
                $param_long_3 = in.readLong();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in read order.
            server.setNClob($param_String_1, $param_Reader_2, $param_long_3);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and an NClob, both as objects.
        case 168: // setNClob(String, NClob)
        {
            java.lang.String $param_String_1;
            java.sql.NClob $param_NClob_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The first object.
                $param_String_1 = (java.lang.String) in.readObject();
                // The NClob object.
                $param_NClob_2 = (java.sql.NClob) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setNClob($param_String_1, $param_NClob_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and a String.
        case 169: // setNString(int, String)
        {
            int $param_int_1;
            java.lang.String $param_String_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes.
                $param_int_1 = in.readInt();
                // The String object; null passes through.
                $param_String_2 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setNString($param_int_1, $param_String_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads two Strings.
        case 170: // setNString(String, String)
        {
            java.lang.String $param_String_1;
            java.lang.String $param_String_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The first String.
                $param_String_1 = (java.lang.String) in.readObject();
                // The second String; swapping the reads would swap the arguments.
                $param_String_2 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in read order.
            server.setNString($param_String_1, $param_String_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads two raw ints, eight bytes in all.
        case 171: // setNull(int, int)
        {
            int $param_int_1;
            int $param_int_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The first int.
                $param_int_1 = in.readInt();
                // The second int.
                $param_int_2 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in read order.
            server.setNull($param_int_1, $param_int_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads two raw ints and a String.
        case 172: // setNull(int, int, String)
        {
            int $param_int_1;
            int $param_int_2;
            java.lang.String $param_String_3;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The first int.
                $param_int_1 = in.readInt();
                // The second int.
                $param_int_2 = in.readInt();
                // The String; it is the only object read and accounts for the second handler.
                $param_String_3 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setNull($param_int_1, $param_int_2, $param_String_3);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and a raw int.
        case 173: // setNull(String, int)
        {
            java.lang.String $param_String_1;
            int $param_int_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String object.
                $param_String_1 = (java.lang.String) in.readObject();
                // Four raw bytes.
                $param_int_2 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setNull($param_String_1, $param_int_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String, a raw int and a second String.
        case 174: // setNull(String, int, String)
        {
            java.lang.String $param_String_1;
            int $param_int_2;
            java.lang.String $param_String_3;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The first String.
                $param_String_1 = (java.lang.String) in.readObject();
                // The int between the two objects.
                $param_int_2 = in.readInt();
                // The last String.
                $param_String_3 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in read order.
            server.setNull($param_String_1, $param_int_2, $param_String_3);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and an object of any class.
        case 175: // setObject(int, Object)
        {
            int $param_int_1;
            java.lang.Object $param_Object_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes.
                $param_int_1 = in.readInt();
                // The object is read without a cast, so any deserializable class, or null, reaches
                // the method.
                $param_Object_2 = in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setObject($param_int_1, $param_Object_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int, an object of any class and a raw int.
        case 176: // setObject(int, Object, int)
        {
            int $param_int_1;
            java.lang.Object $param_Object_2;
            int $param_int_3;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The first int.
                $param_int_1 = in.readInt();
                // The uncast object.
                $param_Object_2 = in.readObject();
                // Four raw bytes after the object.
                $param_int_3 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in read order.
            server.setObject($param_int_1, $param_Object_2, $param_int_3);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int, an object of any class and two raw ints.
        case 177: // setObject(int, Object, int, int)
        {
            int $param_int_1;
            java.lang.Object $param_Object_2;
            int $param_int_3;
            int $param_int_4;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The first int.
                $param_int_1 = in.readInt();
                // The object, with no cast.
                $param_Object_2 = in.readObject();
                // The first trailing int.
                $param_int_3 = in.readInt();
                // The second trailing int; the stream carries 4 + object + 8 bytes in this order.
                $param_int_4 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The four values are forwarded in read order.
            server.setObject($param_int_1, $param_Object_2, $param_int_3, $param_int_4);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and an object of any class.
        case 178: // setObject(String, Object)
        {
            java.lang.String $param_String_1;
            java.lang.Object $param_Object_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String object.
                $param_String_1 = (java.lang.String) in.readObject();
                // The uncast object; null passes through.
                $param_Object_2 = in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setObject($param_String_1, $param_Object_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String, an object of any class and a raw int.
        case 179: // setObject(String, Object, int)
        {
            java.lang.String $param_String_1;
            java.lang.Object $param_Object_2;
            int $param_int_3;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String.
                $param_String_1 = (java.lang.String) in.readObject();
                // The uncast object.
                $param_Object_2 = in.readObject();
                // Four raw bytes.
                $param_int_3 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in read order.
            server.setObject($param_String_1, $param_Object_2, $param_int_3);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String, an object of any class and two raw ints.
        case 180: // setObject(String, Object, int, int)
        {
            java.lang.String $param_String_1;
            java.lang.Object $param_Object_2;
            int $param_int_3;
            int $param_int_4;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String.
                $param_String_1 = (java.lang.String) in.readObject();
                // The uncast object.
                $param_Object_2 = in.readObject();
                // The first int.
                $param_int_3 = in.readInt();
                // The second int.
                $param_int_4 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in read order.
            server.setObject($param_String_1, $param_Object_2, $param_int_3, $param_int_4);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a single raw boolean of one byte.
        case 181: // setPoolable(boolean)
        {
            boolean $param_boolean_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // A nonzero byte reads as true.
                $param_boolean_1 = in.readBoolean();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // An empty normal reply follows.
            server.setPoolable($param_boolean_1);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a single raw int.
        case 182: // setQueryTimeout(int)
        {
            int $param_int_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four bytes; zero and negative values are forwarded unchanged.
                $param_int_1 = in.readInt();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // An empty normal reply follows a normal return.
            server.setQueryTimeout($param_int_1);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and a serialized java.sql.Ref.
        case 183: // setRef(int, Ref)
        {
            int $param_int_1;
            java.sql.Ref $param_Ref_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes.
                $param_int_1 = in.readInt();
                // The Ref object.
                $param_Ref_2 = (java.sql.Ref) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setRef($param_int_1, $param_Ref_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and a serialized java.sql.RowId.
        case 184: // setRowId(int, RowId)
        {
            int $param_int_1;
            java.sql.RowId $param_RowId_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes.
                $param_int_1 = in.readInt();
                // The RowId object.
                $param_RowId_2 = (java.sql.RowId) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setRowId($param_int_1, $param_RowId_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and a RowId.
        case 185: // setRowId(String, RowId)
        {
            java.lang.String $param_String_1;
            java.sql.RowId $param_RowId_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String object.
                $param_String_1 = (java.lang.String) in.readObject();
                // The RowId object.
                $param_RowId_2 = (java.sql.RowId) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setRowId($param_String_1, $param_RowId_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and a serialized java.sql.SQLXML.
        case 186: // setSQLXML(int, SQLXML)
        {
            int $param_int_1;
            java.sql.SQLXML $param_SQLXML_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes.
                $param_int_1 = in.readInt();
                // The SQLXML object.
                $param_SQLXML_2 = (java.sql.SQLXML) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setSQLXML($param_int_1, $param_SQLXML_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and an SQLXML.
        case 187: // setSQLXML(String, SQLXML)
        {
            java.lang.String $param_String_1;
            java.sql.SQLXML $param_SQLXML_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String object.
                $param_String_1 = (java.lang.String) in.readObject();
                // The SQLXML object.
                $param_SQLXML_2 = (java.sql.SQLXML) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setSQLXML($param_String_1, $param_SQLXML_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a raw int and a raw short, six bytes in all.
        case 188: // setShort(int, short)
        {
            int $param_int_1;
            short $param_short_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four bytes.
                $param_int_1 = in.readInt();
                // Two bytes, giving a range from -32768 to 32767.
                $param_short_2 = in.readShort();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded as read.
            server.setShort($param_int_1, $param_short_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and a raw short.
        case 189: // setShort(String, short)
        {
            java.lang.String $param_String_1;
            short $param_short_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String object.
                $param_String_1 = (java.lang.String) in.readObject();
                // Two raw bytes.
                $param_short_2 = in.readShort();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setShort($param_String_1, $param_short_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and a String.
        case 190: // setString(int, String)
        {
            int $param_int_1;
            java.lang.String $param_String_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes.
                $param_int_1 = in.readInt();
                // The String object; null passes through.
                $param_String_2 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setString($param_int_1, $param_String_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads two Strings.
        case 191: // setString(String, String)
        {
            java.lang.String $param_String_1;
            java.lang.String $param_String_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The first String.
                $param_String_1 = (java.lang.String) in.readObject();
                // The second String.
                $param_String_2 = (java.lang.String) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in read order.
            server.setString($param_String_1, $param_String_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and a serialized java.sql.Time.
        case 192: // setTime(int, Time)
        {
            int $param_int_1;
            java.sql.Time $param_Time_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes.
                $param_int_1 = in.readInt();
                // The Time object.
                $param_Time_2 = (java.sql.Time) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setTime($param_int_1, $param_Time_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int, a Time and a Calendar.
        case 193: // setTime(int, Time, Calendar)
        {
            int $param_int_1;
            java.sql.Time $param_Time_2;
            java.util.Calendar $param_Calendar_3;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The int.
                $param_int_1 = in.readInt();
                // The Time.
                $param_Time_2 = (java.sql.Time) in.readObject();
                // The Calendar.
                $param_Calendar_3 = (java.util.Calendar) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in read order.
            server.setTime($param_int_1, $param_Time_2, $param_Calendar_3);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and a Time.
        case 194: // setTime(String, Time)
        {
            java.lang.String $param_String_1;
            java.sql.Time $param_Time_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String object.
                $param_String_1 = (java.lang.String) in.readObject();
                // The Time object.
                $param_Time_2 = (java.sql.Time) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setTime($param_String_1, $param_Time_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String, a Time and a Calendar.
        case 195: // setTime(String, Time, Calendar)
        {
            java.lang.String $param_String_1;
            java.sql.Time $param_Time_2;
            java.util.Calendar $param_Calendar_3;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String.
                $param_String_1 = (java.lang.String) in.readObject();
                // The Time.
                $param_Time_2 = (java.sql.Time) in.readObject();
                // The Calendar.
                $param_Calendar_3 = (java.util.Calendar) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in read order.
            server.setTime($param_String_1, $param_Time_2, $param_Calendar_3);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and a serialized java.sql.Timestamp.
        case 196: // setTimestamp(int, Timestamp)
        {
            int $param_int_1;
            java.sql.Timestamp $param_Timestamp_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes.
                $param_int_1 = in.readInt();
                // The Timestamp object.
                $param_Timestamp_2 = (java.sql.Timestamp) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setTimestamp($param_int_1, $param_Timestamp_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int, a Timestamp and a Calendar.
        case 197: // setTimestamp(int, Timestamp, Calendar)
        {
            int $param_int_1;
            java.sql.Timestamp $param_Timestamp_2;
            java.util.Calendar $param_Calendar_3;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The int.
                $param_int_1 = in.readInt();
                // The Timestamp.
                $param_Timestamp_2 = (java.sql.Timestamp) in.readObject();
                // The Calendar.
                $param_Calendar_3 = (java.util.Calendar) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in read order.
            server.setTimestamp($param_int_1, $param_Timestamp_2, $param_Calendar_3);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and a Timestamp.
        case 198: // setTimestamp(String, Timestamp)
        {
            java.lang.String $param_String_1;
            java.sql.Timestamp $param_Timestamp_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String object.
                $param_String_1 = (java.lang.String) in.readObject();
                // The Timestamp object.
                $param_Timestamp_2 = (java.sql.Timestamp) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setTimestamp($param_String_1, $param_Timestamp_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String, a Timestamp and a Calendar.
        case 199: // setTimestamp(String, Timestamp, Calendar)
        {
            java.lang.String $param_String_1;
            java.sql.Timestamp $param_Timestamp_2;
            java.util.Calendar $param_Calendar_3;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String.
                $param_String_1 = (java.lang.String) in.readObject();
                // The Timestamp.
                $param_Timestamp_2 = (java.sql.Timestamp) in.readObject();
                // The Calendar.
                $param_Calendar_3 = (java.util.Calendar) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in read order.
            server.setTimestamp($param_String_1, $param_Timestamp_2, $param_Calendar_3);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads an int and a serialized java.net.URL.
        case 200: // setURL(int, URL)
        {
            int $param_int_1;
            java.net.URL $param_URL_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Four raw bytes.
                $param_int_1 = in.readInt();
                // The URL object; null passes through.
                $param_URL_2 = (java.net.URL) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setURL($param_int_1, $param_URL_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a String and a URL.
        case 201: // setURL(String, URL)
        {
            java.lang.String $param_String_1;
            java.net.URL $param_URL_2;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The String object.
                $param_String_1 = (java.lang.String) in.readObject();
                // The URL object.
                $param_URL_2 = (java.net.URL) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // Forwarded in declared order.
            server.setURL($param_String_1, $param_URL_2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reads a Class object and returns an Object of any class.
        case 202: // unwrap(Class)
        {
            java.lang.Class $param_Class_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The Class must resolve locally; ClassNotFoundException is wrapped as an
                // unmarshalling error.
                $param_Class_1 = (java.lang.Class) in.readObject();
            } catch (java.io.IOException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
            } finally {
                call.releaseInputStream();
            }
            // The result may be of any class.
            java.lang.Object $result_Object_2 = server.unwrap($param_Class_1);
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // writeObject serializes whatever comes back, so its class decides what the caller
                // receives.
                out.writeObject($result_Object_2);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // The last label; no arguments, and a boolean is returned.
        case 203: // wasNull()
        {
            // Nothing is read, so the input is released at once.
            call.releaseInputStream();
            // The flag is read from the target after the input is released.
            boolean $result_boolean_1 = server.wasNull();
            try {
                java.io.ObjectOutput out = call.getResultStream(true);
                // One byte carries the boolean.
                out.writeBoolean($result_boolean_1);
            } catch (java.io.IOException ex) {
                throw new java.rmi.MarshalException("error marshalling return", ex);
            }
            break;
        }
        
        // Reached only in numbered mode, because every hash in the chain maps to a label from 0 to
        // 203; so opnum 204 or higher ends here.
        default:
            // No arguments are read and no target method is called before this exception is
            // thrown.
            throw new java.rmi.UnmarshalException("invalid method number");
        }
        
    }
    
    /**
     * Position n describes case n; for example, entry 7 is the no-argument execute, which returns
     * a boolean. Adding, removing or moving an entry without changing the case labels and the hash
     * chain in the same way shifts every later operation.
     */
    private static final java.rmi.server.Operation[] operations = {
        new java.rmi.server.Operation("void addBatch()"),
        new java.rmi.server.Operation("void addBatch(java.lang.String)"),
        new java.rmi.server.Operation("void cancel()"),
        new java.rmi.server.Operation("void clearBatch()"),
        new java.rmi.server.Operation("void clearParameters()"),
        new java.rmi.server.Operation("void clearWarnings()"),
        new java.rmi.server.Operation("void close()"),
        new java.rmi.server.Operation("boolean execute()"),
        new java.rmi.server.Operation("boolean execute(java.lang.String)"),
        new java.rmi.server.Operation("boolean execute(java.lang.String, int)"),
        new java.rmi.server.Operation("boolean execute(java.lang.String, int[])"),
        new java.rmi.server.Operation("boolean execute(java.lang.String, java.lang.String[])"),
        new java.rmi.server.Operation("int[] executeBatch()"),
        new java.rmi.server.Operation("com.zenlatix.jdbcproxy.remote.RemoteResultSet executeQuery()"),
        new java.rmi.server.Operation("com.zenlatix.jdbcproxy.remote.RemoteResultSet executeQuery(java.lang.String)"),
        new java.rmi.server.Operation("int executeUpdate()"),
        new java.rmi.server.Operation("int executeUpdate(java.lang.String)"),
        new java.rmi.server.Operation("int executeUpdate(java.lang.String, int)"),
        new java.rmi.server.Operation("int executeUpdate(java.lang.String, int[])"),
        new java.rmi.server.Operation("int executeUpdate(java.lang.String, java.lang.String[])"),
        new java.rmi.server.Operation("java.sql.Array getArray(int)"),
        new java.rmi.server.Operation("java.sql.Array getArray(java.lang.String)"),
        new java.rmi.server.Operation("java.math.BigDecimal getBigDecimal(int)"),
        new java.rmi.server.Operation("java.math.BigDecimal getBigDecimal(java.lang.String)"),
        new java.rmi.server.Operation("java.sql.Blob getBlob(int)"),
        new java.rmi.server.Operation("java.sql.Blob getBlob(java.lang.String)"),
        new java.rmi.server.Operation("boolean getBoolean(int)"),
        new java.rmi.server.Operation("boolean getBoolean(java.lang.String)"),
        new java.rmi.server.Operation("byte getByte(int)"),
        new java.rmi.server.Operation("byte getByte(java.lang.String)"),
        new java.rmi.server.Operation("byte[] getBytes(int)"),
        new java.rmi.server.Operation("byte[] getBytes(java.lang.String)"),
        new java.rmi.server.Operation("java.io.Reader getCharacterStream(int)"),
        new java.rmi.server.Operation("java.io.Reader getCharacterStream(java.lang.String)"),
        new java.rmi.server.Operation("java.sql.Clob getClob(int)"),
        new java.rmi.server.Operation("java.sql.Clob getClob(java.lang.String)"),
        new java.rmi.server.Operation("java.sql.Date getDate(int)"),
        new java.rmi.server.Operation("java.sql.Date getDate(int, java.util.Calendar)"),
        new java.rmi.server.Operation("java.sql.Date getDate(java.lang.String)"),
        new java.rmi.server.Operation("java.sql.Date getDate(java.lang.String, java.util.Calendar)"),
        new java.rmi.server.Operation("double getDouble(int)"),
        new java.rmi.server.Operation("double getDouble(java.lang.String)"),
        new java.rmi.server.Operation("int getFetchDirection()"),
        new java.rmi.server.Operation("int getFetchSize()"),
        new java.rmi.server.Operation("float getFloat(int)"),
        new java.rmi.server.Operation("float getFloat(java.lang.String)"),
        new java.rmi.server.Operation("java.sql.ResultSet getGeneratedKeys()"),
        new java.rmi.server.Operation("int getInt(int)"),
        new java.rmi.server.Operation("int getInt(java.lang.String)"),
        new java.rmi.server.Operation("long getLong(int)"),
        new java.rmi.server.Operation("long getLong(java.lang.String)"),
        new java.rmi.server.Operation("int getMaxFieldSize()"),
        new java.rmi.server.Operation("int getMaxRows()"),
        new java.rmi.server.Operation("boolean getMoreResults()"),
        new java.rmi.server.Operation("boolean getMoreResults(int)"),
        new java.rmi.server.Operation("java.io.Reader getNCharacterStream(int)"),
        new java.rmi.server.Operation("java.io.Reader getNCharacterStream(java.lang.String)"),
        new java.rmi.server.Operation("java.sql.NClob getNClob(int)"),
        new java.rmi.server.Operation("java.sql.NClob getNClob(java.lang.String)"),
        new java.rmi.server.Operation("java.lang.String getNString(int)"),
        new java.rmi.server.Operation("java.lang.String getNString(java.lang.String)"),
        new java.rmi.server.Operation("java.lang.Object getObject(int)"),
        new java.rmi.server.Operation("java.lang.Object getObject(int, java.util.Map)"),
        new java.rmi.server.Operation("java.lang.Object getObject(java.lang.String)"),
        new java.rmi.server.Operation("java.lang.Object getObject(java.lang.String, java.util.Map)"),
        new java.rmi.server.Operation("java.sql.ParameterMetaData getParameterMetaData()"),
        new java.rmi.server.Operation("int getQueryTimeout()"),
        new java.rmi.server.Operation("java.sql.Ref getRef(int)"),
        new java.rmi.server.Operation("java.sql.Ref getRef(java.lang.String)"),
        new java.rmi.server.Operation("com.zenlatix.jdbcproxy.remote.RemoteResultSet getResultSet()"),
        new java.rmi.server.Operation("int getResultSetConcurrency()"),
        new java.rmi.server.Operation("int getResultSetHoldability()"),
        new java.rmi.server.Operation("int getResultSetType()"),
        new java.rmi.server.Operation("java.sql.RowId getRowId(int)"),
        new java.rmi.server.Operation("java.sql.RowId getRowId(java.lang.String)"),
        new java.rmi.server.Operation("java.sql.SQLXML getSQLXML(int)"),
        new java.rmi.server.Operation("java.sql.SQLXML getSQLXML(java.lang.String)"),
        new java.rmi.server.Operation("short getShort(int)"),
        new java.rmi.server.Operation("short getShort(java.lang.String)"),
        new java.rmi.server.Operation("java.lang.String getString(int)"),
        new java.rmi.server.Operation("java.lang.String getString(java.lang.String)"),
        new java.rmi.server.Operation("java.sql.Time getTime(int)"),
        new java.rmi.server.Operation("java.sql.Time getTime(int, java.util.Calendar)"),
        new java.rmi.server.Operation("java.sql.Time getTime(java.lang.String)"),
        new java.rmi.server.Operation("java.sql.Time getTime(java.lang.String, java.util.Calendar)"),
        new java.rmi.server.Operation("java.sql.Timestamp getTimestamp(int)"),
        new java.rmi.server.Operation("java.sql.Timestamp getTimestamp(int, java.util.Calendar)"),
        new java.rmi.server.Operation("java.sql.Timestamp getTimestamp(java.lang.String)"),
        new java.rmi.server.Operation("java.sql.Timestamp getTimestamp(java.lang.String, java.util.Calendar)"),
        new java.rmi.server.Operation("java.net.URL getURL(int)"),
        new java.rmi.server.Operation("java.net.URL getURL(java.lang.String)"),
        new java.rmi.server.Operation("int getUpdateCount()"),
        new java.rmi.server.Operation("java.sql.SQLWarning getWarnings()"),
        new java.rmi.server.Operation("boolean isClosed()"),
        new java.rmi.server.Operation("boolean isPoolable()"),
        new java.rmi.server.Operation("boolean isWrapperFor(java.lang.Class)"),
        new java.rmi.server.Operation("void registerOutParameter(int, int)"),
        new java.rmi.server.Operation("void registerOutParameter(int, int, int)"),
        new java.rmi.server.Operation("void registerOutParameter(int, int, java.lang.String)"),
        new java.rmi.server.Operation("void registerOutParameter(java.lang.String, int)"),
        new java.rmi.server.Operation("void registerOutParameter(java.lang.String, int, int)"),
        new java.rmi.server.Operation("void registerOutParameter(java.lang.String, int, java.lang.String)"),
        new java.rmi.server.Operation("void setArray(int, java.sql.Array)"),
        new java.rmi.server.Operation("void setAsciiStream(int, java.io.InputStream)"),
        new java.rmi.server.Operation("void setAsciiStream(int, java.io.InputStream, long)"),
        new java.rmi.server.Operation("void setAsciiStream(int, byte[])"),
        new java.rmi.server.Operation("void setAsciiStream(java.lang.String, java.io.InputStream)"),
        new java.rmi.server.Operation("void setAsciiStream(java.lang.String, java.io.InputStream, int)"),
        new java.rmi.server.Operation("void setAsciiStream(java.lang.String, java.io.InputStream, long)"),
        new java.rmi.server.Operation("void setBigDecimal(int, java.math.BigDecimal)"),
        new java.rmi.server.Operation("void setBigDecimal(java.lang.String, java.math.BigDecimal)"),
        new java.rmi.server.Operation("void setBinaryStream(int, java.io.InputStream)"),
        new java.rmi.server.Operation("void setBinaryStream(int, java.io.InputStream, long)"),
        new java.rmi.server.Operation("void setBinaryStream(int, byte[])"),
        new java.rmi.server.Operation("void setBinaryStream(java.lang.String, java.io.InputStream)"),
        new java.rmi.server.Operation("void setBinaryStream(java.lang.String, java.io.InputStream, int)"),
        new java.rmi.server.Operation("void setBinaryStream(java.lang.String, java.io.InputStream, long)"),
        new java.rmi.server.Operation("void setBlob(int, java.io.InputStream)"),
        new java.rmi.server.Operation("void setBlob(int, java.io.InputStream, long)"),
        new java.rmi.server.Operation("void setBlob(int, java.sql.Blob)"),
        new java.rmi.server.Operation("void setBlob(java.lang.String, java.io.InputStream)"),
        new java.rmi.server.Operation("void setBlob(java.lang.String, java.io.InputStream, long)"),
        new java.rmi.server.Operation("void setBlob(java.lang.String, java.sql.Blob)"),
        new java.rmi.server.Operation("void setBoolean(int, boolean)"),
        new java.rmi.server.Operation("void setBoolean(java.lang.String, boolean)"),
        new java.rmi.server.Operation("void setByte(int, byte)"),
        new java.rmi.server.Operation("void setByte(java.lang.String, byte)"),
        new java.rmi.server.Operation("void setBytes(int, byte[])"),
        new java.rmi.server.Operation("void setBytes(java.lang.String, byte[])"),
        new java.rmi.server.Operation("void setCharacterStream(int, java.io.Reader)"),
        new java.rmi.server.Operation("void setCharacterStream(int, java.io.Reader, long)"),
        new java.rmi.server.Operation("void setCharacterStream(int, char[])"),
        new java.rmi.server.Operation("void setCharacterStream(java.lang.String, java.io.Reader)"),
        new java.rmi.server.Operation("void setCharacterStream(java.lang.String, java.io.Reader, int)"),
        new java.rmi.server.Operation("void setCharacterStream(java.lang.String, java.io.Reader, long)"),
        new java.rmi.server.Operation("void setClob(int, java.io.Reader)"),
        new java.rmi.server.Operation("void setClob(int, java.io.Reader, long)"),
        new java.rmi.server.Operation("void setClob(int, java.sql.Clob)"),
        new java.rmi.server.Operation("void setClob(java.lang.String, java.io.Reader)"),
        new java.rmi.server.Operation("void setClob(java.lang.String, java.io.Reader, long)"),
        new java.rmi.server.Operation("void setClob(java.lang.String, java.sql.Clob)"),
        new java.rmi.server.Operation("void setCursorName(java.lang.String)"),
        new java.rmi.server.Operation("void setDate(int, java.sql.Date)"),
        new java.rmi.server.Operation("void setDate(int, java.sql.Date, java.util.Calendar)"),
        new java.rmi.server.Operation("void setDate(java.lang.String, java.sql.Date)"),
        new java.rmi.server.Operation("void setDate(java.lang.String, java.sql.Date, java.util.Calendar)"),
        new java.rmi.server.Operation("void setDouble(int, double)"),
        new java.rmi.server.Operation("void setDouble(java.lang.String, double)"),
        new java.rmi.server.Operation("void setEscapeProcessing(boolean)"),
        new java.rmi.server.Operation("void setFetchDirection(int)"),
        new java.rmi.server.Operation("void setFetchSize(int)"),
        new java.rmi.server.Operation("void setFloat(int, float)"),
        new java.rmi.server.Operation("void setFloat(java.lang.String, float)"),
        new java.rmi.server.Operation("void setInt(int, int)"),
        new java.rmi.server.Operation("void setInt(java.lang.String, int)"),
        new java.rmi.server.Operation("void setLong(int, long)"),
        new java.rmi.server.Operation("void setLong(java.lang.String, long)"),
        new java.rmi.server.Operation("void setMaxFieldSize(int)"),
        new java.rmi.server.Operation("void setMaxRows(int)"),
        new java.rmi.server.Operation("void setNCharacterStream(int, java.io.Reader)"),
        new java.rmi.server.Operation("void setNCharacterStream(int, java.io.Reader, long)"),
        new java.rmi.server.Operation("void setNCharacterStream(java.lang.String, java.io.Reader)"),
        new java.rmi.server.Operation("void setNCharacterStream(java.lang.String, java.io.Reader, long)"),
        new java.rmi.server.Operation("void setNClob(int, java.io.Reader)"),
        new java.rmi.server.Operation("void setNClob(int, java.io.Reader, long)"),
        new java.rmi.server.Operation("void setNClob(int, java.sql.NClob)"),
        new java.rmi.server.Operation("void setNClob(java.lang.String, java.io.Reader)"),
        new java.rmi.server.Operation("void setNClob(java.lang.String, java.io.Reader, long)"),
        new java.rmi.server.Operation("void setNClob(java.lang.String, java.sql.NClob)"),
        new java.rmi.server.Operation("void setNString(int, java.lang.String)"),
        new java.rmi.server.Operation("void setNString(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("void setNull(int, int)"),
        new java.rmi.server.Operation("void setNull(int, int, java.lang.String)"),
        new java.rmi.server.Operation("void setNull(java.lang.String, int)"),
        new java.rmi.server.Operation("void setNull(java.lang.String, int, java.lang.String)"),
        new java.rmi.server.Operation("void setObject(int, java.lang.Object)"),
        new java.rmi.server.Operation("void setObject(int, java.lang.Object, int)"),
        new java.rmi.server.Operation("void setObject(int, java.lang.Object, int, int)"),
        new java.rmi.server.Operation("void setObject(java.lang.String, java.lang.Object)"),
        new java.rmi.server.Operation("void setObject(java.lang.String, java.lang.Object, int)"),
        new java.rmi.server.Operation("void setObject(java.lang.String, java.lang.Object, int, int)"),
        new java.rmi.server.Operation("void setPoolable(boolean)"),
        new java.rmi.server.Operation("void setQueryTimeout(int)"),
        new java.rmi.server.Operation("void setRef(int, java.sql.Ref)"),
        new java.rmi.server.Operation("void setRowId(int, java.sql.RowId)"),
        new java.rmi.server.Operation("void setRowId(java.lang.String, java.sql.RowId)"),
        new java.rmi.server.Operation("void setSQLXML(int, java.sql.SQLXML)"),
        new java.rmi.server.Operation("void setSQLXML(java.lang.String, java.sql.SQLXML)"),
        new java.rmi.server.Operation("void setShort(int, short)"),
        new java.rmi.server.Operation("void setShort(java.lang.String, short)"),
        new java.rmi.server.Operation("void setString(int, java.lang.String)"),
        new java.rmi.server.Operation("void setString(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("void setTime(int, java.sql.Time)"),
        new java.rmi.server.Operation("void setTime(int, java.sql.Time, java.util.Calendar)"),
        new java.rmi.server.Operation("void setTime(java.lang.String, java.sql.Time)"),
        new java.rmi.server.Operation("void setTime(java.lang.String, java.sql.Time, java.util.Calendar)"),
        new java.rmi.server.Operation("void setTimestamp(int, java.sql.Timestamp)"),
        new java.rmi.server.Operation("void setTimestamp(int, java.sql.Timestamp, java.util.Calendar)"),
        new java.rmi.server.Operation("void setTimestamp(java.lang.String, java.sql.Timestamp)"),
        new java.rmi.server.Operation("void setTimestamp(java.lang.String, java.sql.Timestamp, java.util.Calendar)"),
        new java.rmi.server.Operation("void setURL(int, java.net.URL)"),
        new java.rmi.server.Operation("void setURL(java.lang.String, java.net.URL)"),
        new java.rmi.server.Operation("java.lang.Object unwrap(java.lang.Class)"),
        new java.rmi.server.Operation("boolean wasNull()")
    };

    /**
     * Lets the runtime list the operations this class handles, in case-label order.
     */
    public java.rmi.server.Operation[] getOperations() {
        // The clone is a new array, so a caller that replaces its entries leaves the static table
        // unchanged; the Operation objects themselves are shared.
        return operations.clone();
    }

    /* throws the given throwable without declaring it */
    @SuppressWarnings("unchecked")
    private static <T extends java.lang.Throwable> java.lang.RuntimeException rethrow$(java.lang.Throwable thrown) throws T {
        throw (T) thrown;
    }
            
}
