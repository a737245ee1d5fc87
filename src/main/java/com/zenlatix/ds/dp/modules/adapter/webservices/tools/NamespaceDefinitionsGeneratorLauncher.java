/*
 * Command-line entry point that reads host, port, user and password from the first four arguments
 * and runs NamespaceDefinitionsGenerator against that server to write adapter.properties. Progress
 * goes to standard output. The process exits with 0 when the run finishes, whether or not a file
 * was created, or with 1 after printing the stack trace of any failure.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices.tools;

import java.io.File;

/**
 * NamespaceDefinitionsGenerator を実行して adapter.properties を生成するランチャーです。
 */
public class NamespaceDefinitionsGeneratorLauncher {
    /**
     * A relative path, so the file lands in the JVM's current working directory; generate refuses
     * to run if a file already exists there.
     */
    private static File propFile = new File("adapter.properties");

    /**
     * ランチャーを起動します。
     * 
     * @param args ランチャーの起動引数(DS_HOST DS_PORT DS_USER DS_PASS)を指定します。
     * @throws Exception 何らかの例外が起こった場合
     */
    public static void main(String[] args) throws Exception {
        // Stays 1 unless every step through generate completes, so a bad argument or a connection
        // failure gives a nonzero exit code.
        int status = 1;
        try {
            printStartLog();
            final Arguments parameters = new Arguments(args);
            printArgumentsLog(parameters);
            final NamespaceDefinitionsGenerator generator = new NamespaceDefinitionsGenerator();
            final boolean created =
                generator.generate(parameters.getDsHost(), parameters.getDsPort(),
                    parameters.getDsUser(), parameters.getDsPass(), propFile);
            if (created) {
                printCreateFileLog();
            } else {
                printNoCreateFileLog();
            }
            status = 0;
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            printEndLog();
        }
        // Called after the finally block, so the end message is always printed before the JVM
        // stops.
        System.exit(status);
    }

    private static void printStartLog() {
        System.out.println("処理を開始します。");
    }

    private static void printArgumentsLog(Arguments parameters) {
        // The password is not included in this log line.
        System.out.println(String.format("(ホスト:%s, ポート:%d, ユーザ:%s)", parameters.getDsHost(),
            parameters.getDsPort(), parameters.getDsUser()));
    }

    private static void printNoCreateFileLog() {
        System.out
            .println("条件に該当する Web サービスアダプタのグローバルリソースが存在しないため、 adapter.properties は作成しませんでした。");
    }

    private static void printCreateFileLog() {
        System.out.println(propFile.getAbsolutePath() + " を作成しました。");
    }

    private static void printEndLog() {
        System.out.println("処理を終了します。");
    }

    private static class Arguments {
        private final String dsHost;
        private final int dsPort;
        private final String dsUser;
        private final String dsPass;

        private Arguments(String[] args) {
            // Fewer than four arguments are rejected; any extra ones are ignored.
            if (4 > args.length) {
                throw new IllegalArgumentException("パラメータの数が異なります。:length=" + args.length);
            }
            this.dsHost = args[0];

            try {
                // A non-numeric port is rethrown with a message naming DS_PORT; the port's range
                // is not checked here.
                this.dsPort = Integer.parseInt(args[1]);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("DS_PORT にはポート番号を整数で指定してください。DS_PORT=" + args[1]);
            }

            this.dsUser = args[2];
            this.dsPass = args[3];
        }

        private String getDsHost() {
            return dsHost;
        }

        private int getDsPort() {
            return dsPort;
        }

        private String getDsUser() {
            return dsUser;
        }

        private String getDsPass() {
            return dsPass;
        }
    }
}
