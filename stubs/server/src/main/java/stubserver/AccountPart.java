/*
 * Part of the stand-in for the messaging servers (the client's AccountLogic): the navigation
 * request and version check over HTTP, sign-in (10202) on the socket, the picture codes, the SMS
 * codes (printed, since no SMS leaves this machine), the account protection (20223, 20222) and
 * the account upgrade (20218). Registration's HTTP steps are in RegisterPart.
 */
package stubserver;

import cn.com.prinofen.protobuf.account.Reg2V502ReqArgs;
import cn.com.prinofen.protobuf.account.Reg2RspCredential;
import cn.com.prinofen.protobuf.account.Reg2V502RspArgs;
import cn.com.prinofen.protobuf.account.SetDiffMachineLoginStatusReqArgs;
import cn.com.prinofen.protobuf.account.SetDiffMachineLoginStatusRspArgs;
import cn.com.prinofen.protobuf.account.UpgradeUMCAccountReqponse;
import cn.com.prinofen.protobuf.account.UpgradeUMCAccountResponse;
import cn.com.prinofen.protobuf.account.VerifyDiffMachineCloseStatusReqArgs;
import cn.com.prinofen.protobuf.account.VerifyDiffMachineCloseStatusRspArgs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class AccountPart {

    /** The HTTP address nodes that the client reads from the navigation answer. */
    static final String[] ADDRESS_NODES = {"portrait-url", "get-group-portrait", "multiple-ncfp-upload",
            "multiple-ncfp-check", "offline-file-server", "brow-shop-address", "rich-brow-address",
            "gift-money-url", "upload-share-content", "prinofen-download-webpage", "mobile-error-url",
            "market-list-url", "get-verify-sms-code-url", "get-usersms-code", "get-svc-order-status",
            "get-sms-code-2-url", "get-pic-code-url", "get-grouplabel", "get-bubbles-thumb",
            "get-bossbuddy-url", "feedback-url", "conversation-bg-url", "check-app-update-url", "act-url", "net-sub-service"};

    private static final Pattern USER = Pattern.compile("<user (mobile-no|sid|email)=\"([^\"]*)\"");

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Letters and digits of the picture codes, without the ones that look alike. */
    private static final String PICTURE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final Server server;
    /** The code of the last SMS that each mobile number was sent, until it is used. */
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    /** The code that each picture shows, by the picture's id, until it is checked. */
    private final Map<String, String> pictures = new HashMap<String, String>();
    /** The id of the last picture drawn. */
    private String lastPicture;
    /** The machine from which each account signed in last, by user id. */
    private final Map<Integer, String> machines = new HashMap<Integer, String>();
    /** The machine that each protected account may sign in from, by user id. */
    private final Map<Integer, String> protectedMachines = new HashMap<Integer, String>();
    /** Mobile numbers of accounts made before the unified account and not upgraded yet. */
    private final Set<String> notUpgraded = new HashSet<String>();

    AccountPart(final Server server) throws IOException {
        this.server = server;
        readNotUpgraded();
        new RegisterPart(server, this);
        server.http("/get-pic-code-url", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Server.reply(exchange, 200, "text/xml; charset=utf-8", picture());
            }
        });
        server.on(20223, new Server.Handler<SetDiffMachineLoginStatusReqArgs>() {
            @Override
            public SetDiffMachineLoginStatusRspArgs handle(Server.Connection from, SetDiffMachineLoginStatusReqArgs request) {
                return setProtection(from.account, request);
            }
        });
        server.on(20222, new Server.Handler<VerifyDiffMachineCloseStatusReqArgs>() {
            @Override
            public VerifyDiffMachineCloseStatusRspArgs handle(Server.Connection from, VerifyDiffMachineCloseStatusReqArgs request) {
                VerifyDiffMachineCloseStatusRspArgs answer = new VerifyDiffMachineCloseStatusRspArgs();
                boolean right = checkSms(from.account.mobile, request.getSmsCode());
                if (right) {
                    protectedMachines.remove(from.account.userId);
                }
                answer.setStatusCode(right ? 200 : 401);
                return answer;
            }
        });
        server.on(20218, new Server.Handler<UpgradeUMCAccountReqponse>() {
            @Override
            public UpgradeUMCAccountResponse handle(Server.Connection from, UpgradeUMCAccountReqponse request) {
                UpgradeUMCAccountResponse answer = new UpgradeUMCAccountResponse();
                answer.setStatusCode(notUpgraded.remove(from.account.mobile) ? 200 : 400);
                return answer;
            }
        });
        server.http("/nav/getsystemconfig.aspx", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String request = new String(Server.body(exchange), StandardCharsets.UTF_8);
                Server.reply(exchange, 200, "text/xml; charset=utf-8",
                        request.contains("<servers") ? navigation(request) : version());
            }
        });
        server.on(10202, new Server.Handler<Reg2V502ReqArgs>() {
            @Override
            public Reg2V502RspArgs handle(Server.Connection from, Reg2V502ReqArgs request) {
                return signIn(from, request);
            }
        });
    }

    /** The account that a sign-in name (mobile number or sid) names, made for a new mobile number. */
    Account named(String name) {
        Account account = server.findUri("sip:" + name);
        return account != null ? account : server.accountOf(name);
    }

    private String navigation(String request) throws IOException {
        Matcher user = USER.matcher(request);
        Account account = user.find() && !"email".equals(user.group(1)) ? named(user.group(2)) : null;
        if (account == null) {
            return "<config><results error-code=\"404\" desc=\"no such user\"/></config>";
        }
        StringBuilder xml = new StringBuilder("<config uid=\"").append(account.userId).append("\">")
                .append("<results error-code=\"200\"/><servers version=\"1\">")
                .append("<smartphone-adapter-v5>").append(Server.HOST).append(':').append(server.socketPort())
                .append("</smartphone-adapter-v5>");
        for (String node : ADDRESS_NODES) {
            xml.append('<').append(node).append('>').append(FilePart.address(server, node))
                    .append("</").append(node).append('>');
        }
        xml.append(NavAddressPart.navigation(server, account));
        xml.append("<multiple-turn>").append(server.call.relay.candidates()).append("</multiple-turn>");
        if (notUpgraded.contains(account.mobile)) {
            xml.append("<user-passpop-status>1</user-passpop-status><user-passpop-text>")
                    .append("This account can become a unified account, signed in with the same number and password everywhere.")
                    .append("</user-passpop-text>");
        }
        return xml.append("</servers>").append(client()).append("</config>").toString();
    }

    private String version() {
        return "<config>" + client() + "</config>";
    }

    /** The client version that the stand-in knows: the one the client itself reports (5.0.0). */
    private String client() {
        return "<client version=\"1\"><highest>5.0.0</highest><compatible>5.0.0</compatible><desc></desc>"
                + "<install-uri>" + server.base() + "/prinofen-download-webpage</install-uri></client>";
    }

    /**
     * The first sign-in of a number sets its password; a later one with another password is
     * refused with 401, which the sign-in screen shows as a wrong password. A sign-in by SMS
     * password (type 1) gives instead the code that was sent to the number, and leaves the
     * password as it was. A protected account signs in only from the machine that turned the
     * protection on (422 from any other).
     */
    private Reg2V502RspArgs signIn(Server.Connection from, Reg2V502ReqArgs request) {
        Reg2V502RspArgs answer = new Reg2V502RspArgs();
        Account account = request.getMobile() > 0 ? named(String.valueOf(request.getMobile())) : null;
        boolean bySms = request.getRegType() == 1;
        if (account == null || request.getResponse() == null || request.getResponse().isEmpty()) {
            answer.setStatusCode(Reg2V502RspArgs.SC_USER_NOT_EXIST);
        } else if (bySms ? !server.other.checkSignInCode(account.mobile, request)
                : account.password != null && !account.password.equals(request.getResponse())) {
            answer.setStatusCode(Reg2V502RspArgs.SC_PASSWORD_ERROR);
        } else if (protectedMachines.containsKey(account.userId)
                && !protectedMachines.get(account.userId).equals(request.getMachineCode())) {
            answer.setStatusCode(Reg2V502RspArgs.SC_DIFF_MACHINE);
        } else {
            if (!bySms) {
                account.password = request.getResponse();
            }
            server.signedIn(from, account);
            answer.setStatusCode(200);
            answer.setServerTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            answer.setEpid(account.epid);
            answer.setCredentialKernel(account.credential);
            Reg2RspCredential cloud = new Reg2RspCredential();
            cloud.setDomain(CaiyunPart.DOMAIN);
            cloud.setCredential(account.credential);
            answer.setCredentials(Collections.singletonList(cloud));
            answer.setIsUMCUser(notUpgraded.contains(account.mobile) ? 0 : 1);
            answer.setDiffMachineLoginStatus(protectedMachines.containsKey(account.userId) ? 1 : 0);
            machines.put(account.userId, String.valueOf(request.getMachineCode()));
        }
        return answer;
    }

    /**
     * Turning the protection on binds the account to the machine it is signed in from; asking it
     * off sends an SMS code, which 20222 checks before the protection goes.
     */
    private SetDiffMachineLoginStatusRspArgs setProtection(Account account, SetDiffMachineLoginStatusReqArgs request) {
        SetDiffMachineLoginStatusRspArgs answer = new SetDiffMachineLoginStatusRspArgs();
        if (!account.mobile.equals(String.valueOf(request.getMobileNo()))) {
            answer.setStatusCode(400);
        } else if (request.getStatus() == 1) {
            protectedMachines.put(account.userId, machines.get(account.userId));
            answer.setStatusCode(200);
        } else {
            sendSms(account.mobile, "turning the account protection off");
            answer.setStatusCode(200);
        }
        return answer;
    }

    /** Makes a six-digit code for the number and prints the SMS that would carry it. */
    String sendSms(String mobile, String purpose) {
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        smsCodes.put(mobile, code);
        System.out.println("stand-in SMS to " + mobile + ": " + code + " is your code for " + purpose);
        return code;
    }

    /** Whether the code is the one last sent to the number; a right code is used up. */
    boolean checkSms(String mobile, String code) {
        boolean right = code != null && code.equals(smsCodes.get(mobile));
        if (right) {
            smsCodes.remove(mobile);
        }
        return right;
    }

    /** Whether an SMS code waits for the number. */
    boolean hasSms(String mobile) {
        return smsCodes.containsKey(mobile);
    }

    /** The code of the last SMS sent to the number and not used yet, as the phone would show it. */
    public String smsCode(String mobile) {
        synchronized (server) {
            return smsCodes.get(mobile);
        }
    }

    /** A new picture code: its id and a PNG of its letters, Base64 in the answer. */
    private String picture() throws IOException {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(PICTURE_LETTERS.charAt(RANDOM.nextInt(PICTURE_LETTERS.length())));
        }
        String id = UUID.randomUUID().toString();
        pictures.put(id, code.toString());
        lastPicture = id;
        BufferedImage image = new BufferedImage(90, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF0F4FF));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0xA0B0D0));
        for (int i = 0; i < 6; i++) {
            g.drawLine(RANDOM.nextInt(90), RANDOM.nextInt(32), RANDOM.nextInt(90), RANDOM.nextInt(32));
        }
        g.setColor(new Color(0x1A237E));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 22));
        for (int i = 0; i < code.length(); i++) {
            g.drawString(String.valueOf(code.charAt(i)), 8 + i * 20, 22 + RANDOM.nextInt(6));
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return "<results><pic-certificate id=\"" + id + "\" pic=\""
                + Base64.getEncoder().encodeToString(png.toByteArray()) + "\"/></results>";
    }

    /** The code that the last picture drawn shows, until it is checked, as the user reads it from the picture. */
    public String pictureCode() {
        synchronized (server) {
            return pictures.get(lastPicture);
        }
    }

    /**
     * Whether the answer is the code of the picture with that id (a request's
     * CertificationReqArgs chid and response); each picture is checked once.
     */
    public boolean checkPicture(String id, String answer) {
        String code = id == null ? null : pictures.remove(id);
        return code != null && code.equalsIgnoreCase(answer == null ? "" : answer.trim());
    }

    /** The stand-in's list of accounts that are offered the upgrade (upgradable-accounts.txt). */
    private void readNotUpgraded() throws IOException {
        for (String[] row : Server.rows("upgradable-accounts.txt")) {
            notUpgraded.add(row[0].trim());
        }
    }
}
