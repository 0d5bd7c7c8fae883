// Shared script of the bundled pages: query parameters, API calls, plugin calls, stored user.
var DOMAIN = "http://site.example";

function el(id) { return document.getElementById(id); }

function ready(fn) { document.addEventListener("deviceready", fn, false); }

// A query parameter of this page ("" when absent); the app appends them unencoded.
function param(name) {
    var pairs = location.search.substring(1).split("&");
    for (var i = 0; i < pairs.length; i++) {
        var at = pairs[i].indexOf("=");
        if (at > 0 && pairs[i].substring(0, at) == name) {
            var value = pairs[i].substring(at + 1);
            try { return decodeURIComponent(value); } catch (e) { return value; }
        }
    }
    return "";
}

// Native actions of the "YB" plugin (com.yj.yb.AppPlugin).
function plugin(action, args, ok, fail) {
    cordova.exec(ok || function () {}, fail || function () {}, "YB", action, args || []);
}
function toast(text) { if (text) plugin("toast", [text]); }
function changePage(name, params) { plugin("changePage", params ? [name, params] : [name]); }
function finish() { plugin("finish"); }

function getUser() {
    try { return JSON.parse(localStorage.getItem("user")); } catch (e) { return null; }
}

// Stores the user (JSON text) for the pages and the app, then closes the page.
function login(userJson) {
    localStorage.setItem("user", userJson);
    plugin("setUser", [userJson], finish, finish);
}

// POSTs data to DOMAIN/path; ok(result parsed from ApiMsg.result, msg) when stateCode is 200,
// else the message is toasted.
function api(path, data, ok) {
    var body = [];
    for (var key in data) {
        if (data[key] !== undefined && data[key] !== null) {
            body.push(encodeURIComponent(key) + "=" + encodeURIComponent(data[key]));
        }
    }
    var xhr = new XMLHttpRequest();
    xhr.open("POST", DOMAIN + "/" + path, true);
    xhr.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
    xhr.onreadystatechange = function () {
        if (xhr.readyState != 4) return;
        var msg = null, result = null;
        try { msg = JSON.parse(xhr.responseText); } catch (e) {}
        if (!msg) { toast("网络错误"); return; }
        if (msg.stateCode != 200) { toast(msg.message || "请求错误"); return; }
        try { result = msg.result ? JSON.parse(msg.result) : null; } catch (e) {}
        ok(result, msg);
    };
    xhr.send(body.join("&"));
}

// Appends one row per topic, a link opening the topic page; extra(row, topic) may add to a row.
function addTopics(box, list, extra) {
    (list || []).forEach(function (topic) {
        var row = document.createElement("p");
        var link = document.createElement("a");
        link.href = "javascript:;";
        link.textContent = topic.title;
        link.onclick = function () { changePage("topic", "id=" + topic.id); };
        row.appendChild(link);
        if (extra) extra(row, topic);
        box.appendChild(row);
    });
}

// Lists api/topic pages of 10 for query into box; the "more" button loads the next page.
function pagedTopics(box, more, query, extra) {
    var page = 0;
    box.innerHTML = "";
    more.style.display = "none";
    more.onclick = function () {
        query.page = ++page;
        api("api/topic", query, function (list) {
            list = list || [];
            addTopics(box, list, extra);
            if (page == 1 && list.length == 0) box.textContent = "暂无内容";
            more.style.display = list.length < 10 ? "none" : "";
        });
    };
    more.onclick();
}
